/*
 * Shows health wiki items as rows with an image, a name and a tag icon. The tag marks whether the
 * item's uuid, parsed as an integer, is in the subscription list stored through SubscribeHelper.
 * Tapping a row toggles that id in the list, updates the tag in place and writes the list back.
 * Each bind reads the list again, so recycled rows show the stored state.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HealthWikiItem;
import com.obvetec.platform.model.News;
import com.obvetec.platform.utils.SubscribeHelper;

import java.util.ArrayList;
import java.util.List;

public class HealthManagerSubscribeAdapter extends CommonBaseAdapter<HealthWikiItem> {

    private ArrayList<News> newsList;
    private Context context;

    public HealthManagerSubscribeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_manager_subscribe, null);
        }
        final HealthWikiItem model = (HealthWikiItem)getItem(position);

        LinearLayout layout = (LinearLayout) ViewHolder.get(convertView, R.id.ll_subcribe);

        ImageView iv_subcribe_img = (ImageView) ViewHolder.get(convertView, R.id.iv_subcribe_img);

        TextView tv_subcribe_name = (TextView) ViewHolder.get(convertView, R.id.tv_subcribe_name);

        ImageView iv_tag = (ImageView) ViewHolder.get(convertView, R.id.iv_tag);


        finalBitmap.display(iv_subcribe_img, model.getImgUrl());
        tv_subcribe_name.setText(model.getName());

        // Toggles the subscription of this item and its tag
        convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SubscribeHelper subscribeHelper = new SubscribeHelper(context);
                // The list is read fresh at tap time, so toggles made from other rows are kept
                // when this list is written back.
                List<Integer> items = subscribeHelper.getMySubscribe();
                // The uuid must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException.
                int currentId = Integer.parseInt(model.getUuid());
                if (items.contains(currentId)) {
                    // The Integer cast selects List.remove(Object). A plain int would pick
                    // remove(int) and delete by position instead, so id 7 in [3, 7] would be out
                    // of range rather than removed. With stored [3, 7], tapping id 7 leaves [3]
                    // and hides the tag, while tapping id 5 gives [3, 7, 5] and shows it.
                    items.remove((Integer) currentId);
                    // view is the tapped row, so findViewById finds that row's own tag.
                    view.findViewById(R.id.iv_tag).setVisibility(View.GONE);
                } else {
                    items.add(currentId);
                    view.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
                }
                subscribeHelper.setMySubscribe(items);
			}
		});

        // The tag is set both visible and gone across binds, because convertView may be a recycled
        // row that still shows another item's tag state.
        int currentId = Integer.parseInt(model.getUuid());

        SubscribeHelper subscribeHelper = new SubscribeHelper(context);
        List<Integer> items = subscribeHelper.getMySubscribe();
        if (items.contains(currentId)) {
            iv_tag.setVisibility(View.VISIBLE);
        } else {
            iv_tag.setVisibility(View.GONE);
        }
        return convertView;
    }
}
