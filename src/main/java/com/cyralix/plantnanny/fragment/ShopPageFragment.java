/*
 * Shows one shop category as a three-column grid. When its view is built, it reads its page index
 * from the "content" argument and fills a fresh ShopItemAdapter through MainActivity.loadList from
 * MainActivity.shop_list at that index. Tapping a cell plays a positive sound and opens a detail
 * dialog that receives the adapter and the tapped item.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.dialog.FDShopItemDetailDialog;
import com.cyralix.plantnanny.object.SoundManager;

public class ShopPageFragment extends Fragment {

  private static final String TAG = "ShopPageFragment";
  /**
   * Recreated in every onCreateView, so a reference taken from getAdapter before the view is
   * rebuilt points to the old adapter.
   */
  ShopItemAdapter mAdapter;
  private Context mContext;

  /**
   * Create a new instance of this fragment with the page number as argument.
   */
  public static ShopPageFragment newInstance(int number) {
    ShopPageFragment fragment = new ShopPageFragment();
    Bundle args = new Bundle();
    args.putInt("content", number);
    fragment.setArguments(args);
    return fragment;
  }

  final void showShopItemDetailDialog(Item item) {
    SoundManager.playPositive();
    FDShopItemDetailDialog dialog = new FDShopItemDetailDialog(mContext, R.style.Theme_ShopDialog, mAdapter, item);
    dialog.show();
  }

  public ShopItemAdapter getAdapter() {
    return mAdapter;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    String log;

    log = "onCreateView: " + getArguments().getInt("content");

    // This is the same index that ShopPageAdapter passed as the position to newInstance.
    int page = getArguments().getInt("content");
      ViewGroup rootGroup = (ViewGroup)inflater.inflate(R.layout.fragment_shop_page, container, false);
      this.mContext = getActivity();
      // Built with the application context; the activity context is kept separately for the
      // dialog.
      this.mAdapter = new ShopItemAdapter(getActivity().getApplicationContext());
      // With no list, or no entry for this page, the adapter stays empty and the grid shows
      // nothing.
      if ((MainActivity.shop_list != null) && (MainActivity.shop_list.get(page) != null)) {
          MainActivity.loadList(this.mAdapter, MainActivity.shop_list.get(page));
      }
      GridView gridView = (GridView)rootGroup.findViewById(R.id.gv_shop);
      gridView.setNumColumns(3);
      gridView.setAdapter(this.mAdapter);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Looks up the item by the tapped position in the adapter's current data.
              showShopItemDetailDialog(mAdapter.getItem(position));
          }
      });
    return rootGroup;
  }

  public void onDestroyView() {
    String log;
    log = "ShopPageFragment onDestroyView: " + getArguments().getInt("content");
    super.onDestroyView();
  }
}
