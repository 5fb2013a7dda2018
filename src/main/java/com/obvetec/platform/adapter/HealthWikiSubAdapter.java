/*
 * Lists health wiki entries with a title and a summary. Tapping anywhere on a row opens the video
 * player when isVideo is set, and the wiki detail screen otherwise, passing the entry's uuid as
 * the "uuid" extra.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.healthmanager.HealthWikiDetail2Activity;
import com.obvetec.platform.activity.healthmanager.VideoPlayerActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HealthWiki;

public class HealthWikiSubAdapter extends CommonBaseAdapter<HealthWiki> {

    private Context context;
    /**
     * False by default, so rows lead to the detail screen until setVideo(true) is called.
     */
    private boolean isVideo = false;

    public HealthWikiSubAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_health_wiki_sub, viewGroup, false);
        }
        final HealthWiki wiki = (HealthWiki) getItem(i);
        TextView tv_subtitle = ViewHolder.get(view, R.id.tv_subtitle);
        TextView tv_subcontent = ViewHolder.get(view, R.id.tv_subcontent);
        tv_subtitle.setText(wiki.getTitle());
        tv_subcontent.setText(wiki.getSummary());

        // The listener covers the whole row and is replaced on each bind, so a recycled row opens
        // the entry it currently shows.
        view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The flag is read at tap time, so a setVideo call after binding still changes
				// where existing rows lead.
				if(isVideo){
					Intent intent = new Intent(
							context, VideoPlayerActivity.class);
					intent.putExtra("uuid", wiki.getUuid());
					startActivity(intent);
				}else{
					Intent intent = new Intent(context,
							HealthWikiDetail2Activity.class);
					intent.putExtra("uuid", wiki.getUuid());
					startActivity(intent);
				}
				
			}
		});
        return view;
    }

	/**
	 * Applies to all rows at once, because there is one flag for the whole adapter.
	 */
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
    
}
