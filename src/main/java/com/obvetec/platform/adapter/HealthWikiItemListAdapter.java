/*
 * Lists health wiki entries by title only. Tapping a title opens either the video player or the
 * wiki detail screen with the entry's uuid, depending on one adapter-wide isVideo flag set through
 * setVideo.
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

public class HealthWikiItemListAdapter extends CommonBaseAdapter<HealthWiki> {

    private Context context;
    /**
     * Defaults to false, so entries open the detail screen until setVideo(true) is called.
     */
    private boolean isVideo = false;

    public HealthWikiItemListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_health_wiki_itemlist, viewGroup, false);
        }
        final HealthWiki wiki = (HealthWiki) getItem(i);
        TextView tv_subtitle = ViewHolder.get(view, R.id.tv_subtitle);
        tv_subtitle.setText(wiki.getTitle());

        // Only the title TextView reacts to taps, not the whole row.
        tv_subtitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// isVideo is read when the tap happens, not when the row is bound.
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
	 * No refresh of the list is needed after this call, since the flag is only read inside click
	 * handlers. A change redirects every row already on screen.
	 */
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
    
}
