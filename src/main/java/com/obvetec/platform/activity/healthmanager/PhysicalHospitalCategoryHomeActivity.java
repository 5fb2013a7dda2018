/*
 * Shows a package-detail screen as two pages, a category list and a hospital introduction, and
 * hands both pages the same uuid and goldenFree values read from the launching Intent. The map
 * keys are the page titles, and LinkedHashMap keeps insertion order, so the category page comes
 * before the introduction page.
 */
package com.obvetec.platform.activity.healthmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvetec.platform.R;
import com.obvetec.platform.base.PageViewActivity;
import com.obvetec.platform.fragment.healthmanager.PhysicalCategoryFragment;
import com.obvetec.platform.fragment.healthmanager.PhysicalHospitalIntroFragment;

import java.util.LinkedHashMap;

public class PhysicalHospitalCategoryHomeActivity extends PageViewActivity {

    private int uuid = -1;
    private String suiteTitle;
    private boolean goldenFree; //是否为黄金会员免费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        suiteTitle = "套餐详情";
        setTitle(suiteTitle);
    }

    @Override
    protected LinkedHashMap<String, Fragment> getFragments() {
        // Falls back to -1 when the launching Intent carries no uuid extra, and goldenFree falls
        // back to false.
        uuid = getIntent().getIntExtra("uuid", -1);
        goldenFree = getIntent().getBooleanExtra("goldenFree", false);

        LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<>();
        PhysicalCategoryFragment listFragment = new PhysicalCategoryFragment();
        PhysicalHospitalIntroFragment introFragment = new PhysicalHospitalIntroFragment();
        // One Bundle instance is set as the arguments of both fragments, so both pages get
        // identical uuid and goldenFree values.
        Bundle bundle = new Bundle();
        bundle.putInt("uuid", uuid);
        bundle.putBoolean("goldenFree", goldenFree);
        introFragment.setArguments(bundle);
        listFragment.setArguments(bundle);
        fragments.put(getString(R.string.title_fragment_physical_category), listFragment);
        fragments.put(getString(R.string.title_fragment_physical_hopital_intro), introFragment);
        return fragments;
    }
}
