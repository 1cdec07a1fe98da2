/*
 * Supplies achievement rows to a list, one per AchievementVO in the list given to setData. getView
 * reuses recycled row views through an ItemViewHolder kept in the view's tag. It resets each row
 * to its locked look, then changes it by the achievement's type and state. Locked rows show a
 * percentage and arc with a faded revealed image. Unlocked rows hide the percentage and arc and
 * show the unlocked image at full opacity, loaded through ImageManager.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.AchievementVO;
import com.cyralix.plantnanny.view.ArcView;
import com.google.android.gms.common.images.ImageManager;

import java.util.ArrayList;

public class AchievementAdapter extends BaseAdapter {

	private static final String TAG = "AchievementAdapter"; 
	
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ImageManager imageManager;
	
	private ArrayList<AchievementVO> items;
	private int[] DUMMY_DATA = {0, 9, 33, 66, 95, 100};
	
	public AchievementAdapter(Context context) {
		items = new ArrayList<AchievementVO>();
		mContext = context;
		// Loads row icons from the achievement image URIs.
		imageManager = ImageManager.create(mContext);
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(ArrayList<AchievementVO> data) {
		// Keeps the caller's list itself rather than a copy.
		items = data;
	}
	
	public ArrayList<AchievementVO> getData() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AchievementVO getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		View view = null;
		
		// A new row is inflated and its child views are looked up once; recycled rows get them
		// back from the tag.
		if( convertView == null) {
			view = inflater.inflate(R.layout.cell_acchievement, parent, false);
			holder = new ItemViewHolder();
			holder.arc = (ArcView) view.findViewById(R.id.cell_acchievement_arc);
			holder.icon = (ImageView) view.findViewById(R.id.cell_acchievement_icon);
			holder.name = (TextView) view.findViewById(R.id.cell_acchievement_name);
			holder.percent = (TextView) view.findViewById(R.id.cell_acchievement_percent);
			holder.desc = (TextView) view.findViewById(R.id.cell_acchievement_desc);
			// Set only when a row is inflated, since every row uses the small arc.
			holder.arc.setArcType(ArcView.TYPE_SMALL);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		}
		
		AchievementVO data = items.get(position);
		holder.name.setText(data.getName());
		holder.desc.setText(data.getDescription());
		
		//set default
		holder.icon.setAlpha(0.3f);
		holder.percent.setVisibility(View.VISIBLE);
		holder.arc.setVisibility(View.VISIBLE);
		
		if( data.getType() == AchievementVO.TYPE_STANDARD ) {
			if( data.getState() != AchievementVO.STATE_UNLOCKED ) {
				// Standard achievements show 0% until unlocked, whatever their stored percentage.
				int percent = 0;
				holder.percent.setTextColor(Color.LTGRAY);
				holder.percent.setText(percent + "%");
				holder.arc.setPercent(percent);
				imageManager.loadImage(holder.icon, data.getRevealedImageUri());
			} else {
				holder.percent.setVisibility(View.INVISIBLE);
				holder.arc.setVisibility(View.INVISIBLE);
				holder.icon.setAlpha(1.0f);
				imageManager.loadImage(holder.icon, data.getUnlockedImageUri());
			}
		} else {
			if( data.getState() != AchievementVO.STATE_UNLOCKED ) {
				int percent = data.getPercentage();
				// Zero progress is grey and any other value is green, e.g. 40% shows in green with
				// the arc at 40.
				if( percent == 0 ) {
					holder.percent.setTextColor(Color.LTGRAY);
				} else {
					holder.percent.setTextColor(mContext.getResources().getColor(R.color.type_green));
				}
				
				holder.percent.setText(percent + "%");
				holder.arc.setPercent(percent);
				imageManager.loadImage(holder.icon, data.getRevealedImageUri());
			} else {
				holder.percent.setVisibility(View.INVISIBLE);
				holder.arc.setVisibility(View.INVISIBLE);
				holder.icon.setAlpha(1.0f);
				imageManager.loadImage(holder.icon, data.getUnlockedImageUri());
			}
		}
		return view;
	}
}
