/*
 * Builds a pull-to-refresh list of user activity rows with an optional header carousel of top
 * items, and passes paging, item clicks and like taps to listeners the caller supplies.
 * Construction inflates the list, attaches the header hidden, sets the adapter and asks
 * OnLoadDataListener for page 1. The caller answers with updateData, which appends, or
 * refreshData, which replaces, and both end the refresh indicator. Reaching the bottom of a list
 * longer than ten rows requests the next page. updatePageView shows or removes the carousel, whose
 * adapter wraps its positions over listTopNews.
 */
package com.velbetix.ui.layoutmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.ActivityCommentActivity;
import com.velbetix.ui.components.CustomComposingManager;
import com.velbetix.ui.components.PageIndicatorView;
import com.velbetix.ui.components.RefreshableListView;
import com.velbetix.ui.model.UserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ListActivityLayoutManager {
	RefreshableListView listView;
	private Context ctx;

	private View header;
	ViewFlow viewFlow;
	ImageAdapter mImageAdapter;
	private ListAddapter listAdapter;
	private CustomOnItemClickListener mCustomOnItemClickListener;
	private List<UserActivity> listUserActivity = new ArrayList<UserActivity>();
	private OnLoadDataListener mOnLoadDataListener;
	private OnLikeActivityListener mOnLikeActivityListener;
	/**
	 * Page number handed to OnLoadDataListener: it starts at 1, onResume resets it to 1, and
	 * onScroll raises it each time the last row becomes visible.
	 */
	private int pageIndex = 1;
	private List<View> listViews= null;
	/**
	 * mImageFetcher and the listeners are assigned before init runs, because init calls loadData
	 * at once and that calls mOnLoadDataListener.
	 */
	public ListActivityLayoutManager(Context ctx,
			CustomOnItemClickListener listener, OnLikeActivityListener mOnLikeActivityListener,
			OnLoadDataListener mOnLoadDataListener, View header,
			ImageFetcher mImageFetcher) {
		super();
		this.ctx = ctx;
		mCustomOnItemClickListener = listener;
		this.header = header;
		this.mImageFetcher = mImageFetcher;
		this.mOnLikeActivityListener = mOnLikeActivityListener;
		this.mOnLoadDataListener = mOnLoadDataListener;
		init();
	}

	private ImageFetcher mImageFetcher;

	/**
	 * Asks for page 1 again without clearing listUserActivity, so the caller's reply decides
	 * whether rows are replaced (refreshData) or appended (updateData).
	 */
	public void onResume() {
		pageIndex = 1;
		loadData();

	}

	private void init() {
		listView = (RefreshableListView) View.inflate(ctx,
				R.layout.list_activity, null);


		// The header is attached hidden, and before setAdapter, since older ListView versions only
		// accept header views added before the adapter is set; updatePageView makes it visible
		// once it has top items.
		if (header != null) {
			header.setVisibility(View.GONE);
		}
		if (header != null) {
			listView.addHeaderView(header);
		}
		listView.setOnItemClickListener(mOnItemClickListener);
		listView.setOnScrollListener(mOnScrollListener);
		listAdapter = new ListAddapter();
		listView.setAdapter(listAdapter);

		loadData();
	}

	public void showNewestData(){
		if (listUserActivity != null && listUserActivity.size() > 0) {
			// The selection index counts header rows: with one header and 5 items, 1 + 5 - 1 = 5
			// selects the last item.
			listView.setSelection(listView.getHeaderViewsCount() + listUserActivity.size() - 1);
		}
	}
	public View getLayout() {
		return listView;
	}

	/**
	 * Appends the page as given, with no check for items already present.
	 */
	public void updateData(List<UserActivity> list) {
		listUserActivity.addAll(list);
		listAdapter.notifyDataSetChanged();
		onUpdateComplete();
	}

	public void onUpdateComplete() {
		listView.completeRefreshing();
	}

	public void hidePageView() {
		if(header!=null){
			listView.removeHeaderView(header);
			header.setVisibility(View.GONE);
		}
	}

	List<UserActivity> listTopNews;
	PageIndicatorView mPageIndicatorView;
	/**
	 * Each call builds a fresh ImageAdapter and restarts the auto-flow timer at item 0; a null or
	 * empty list takes the header out of the list instead.
	 */
	public void updatePageView(List<UserActivity> listTopNews) {
		if (header == null) {
			return;
		}
		 if (listTopNews != null&&listTopNews.size() != 0) {
			 header.setVisibility(View.VISIBLE);
			 if (listView.getHeaderViewsCount() == 0) {// removed by an earlier empty list
				 listView.addHeaderView(header);
			 }

				this.listTopNews = listTopNews;
				viewFlow = (ViewFlow) header.findViewById(R.id.viewflow);
				mImageAdapter = new ImageAdapter(ctx);
				viewFlow.setAdapter(mImageAdapter);
				viewFlow.setOnItemClickListener(viewFlowOnItemClickListener);
				// The side buffer is sized to the number of top items, so every carousel page can
				// be kept around.
				viewFlow.setmSideBuffer(this.listTopNews.size());
				CircleFlowIndicator indic = (CircleFlowIndicator) header.findViewById(R.id.viewflowindic);
				viewFlow.setFlowIndicator(indic);
				viewFlow.setTimeSpan(8000);
				viewFlow.setSelection(0);
				viewFlow.startAutoFlowTimer();
			} else {

				header.setVisibility(View.GONE);
				listView.removeHeaderView(header);
			}
	}
	AdapterView.OnItemClickListener viewFlowOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// The carousel passes raw positions that can be very large, because ImageAdapter
			// reports Integer.MAX_VALUE items; with 3 top items, position 7 maps to 7 % 3 = 1.
			ActivityCommentActivity.luncheByUseractivity(ctx, listTopNews.get(pos%listTopNews.size()));
		}
	};
	public void removeHeaderView() {
	}
	ViewPager viewPager;

	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Wraps the pager position the same way, so the indicator always stays within the
			// count of listViews.
			mPageIndicatorView.setCurrentPage(position%listViews.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	HashMap<String, Thread> threadMap = new HashMap<String, Thread>();

	/**
	 * Downloads the image on a new thread into the user photo cache as objectid + ".jpg". A
	 * non-null result is posted to handler as message 0, with the top-item index in arg1 and the
	 * file path in obj; a null result sends nothing.
	 */
	private void loadFriendPhoto(final String url, final String objectid,
			final int pos) {
		Thread thread = new Thread() {
			public void run() {
				Log.e("loadFriendPhoto", "loadFriendPhoto");
				Looper.prepare();
				String fileName = objectid + ".jpg";
				String result = VelbetixHttpClient.downLoadImgFile(url, fileName,
						VelbetixHttpClient.User_PHOTO_CACHE_PATH);
				if (result != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = pos;
					msg.obj = result;
					handler.sendMessage(msg);

				}
			};
		};
		thread.start();
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this
	 * manager, so handleMessage runs there and may touch the views. Message 0 stores the
	 * downloaded path on the top item and redraws the carousel.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int pos = msg.arg1;
				listTopNews.get(pos).loacalPhoto = (String) msg.obj;
				mImageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Keeps the caller's list object itself rather than a copy, so a later updateData appends into
	 * that same list.
	 */
	public void refreshData(List<UserActivity> list) {
		listUserActivity = list;
		listAdapter.notifyDataSetChanged();
		onUpdateComplete();
	}

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the header row. With the header shown, 10 items plus the
			// header give 11 and already pass the > 10 test.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 10) {
				pageIndex++;

				mOnLoadDataListener.onLoadData(pageIndex);
			}
		}
	};
	private void loadData() {
		mOnLoadDataListener.onLoadData(pageIndex);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Rejects positions past the end of the list: with 5 items, pos 5 fails 5 < 6 and
			// returns.
			if (listUserActivity == null || listUserActivity.size() == 0
					|| listUserActivity.size() < (pos + 1)) {
				return;
			}
			mCustomOnItemClickListener.onItemClick(listUserActivity.get(pos));
		}
	};

	/**
	 * Binds each UserActivity to an item_useractivity row, reusing rows through Holder tags.
	 */
	class ListAddapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listUserActivity == null ? 0 : listUserActivity.size();
		}

		@Override
		public Object getItem(int position) {
			return listUserActivity == null ? null : listUserActivity
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Views are looked up only when a row is inflated. The holder is stored as the tag at
			// the end of getView, so recycled rows read it back.
			if (convertView == null) {
				convertView = View.inflate(ctx, R.layout.item_useractivity,
						null);
				holder = new Holder();
				holder.user_photo = (ImageView) convertView
						.findViewById(R.id.user_photo);
				holder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.updatetime = (TextView) convertView
						.findViewById(R.id.updatetime);
				holder.likeAmount = (TextView) convertView
						.findViewById(R.id.likeAmount);
				holder.isliked = (ImageView) convertView
						.findViewById(R.id.isliked);
				holder.msg_content = (TextView) convertView
						.findViewById(R.id.msg_content);
				holder.commentAmount = (TextView) convertView
						.findViewById(R.id.commentAmount);
				holder.activity_photo = (ImageView) convertView
						.findViewById(R.id.activity_photo);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A tap on the row opens ActivityCommentActivity directly, passing the item as a
			// Serializable extra under the key "UserActivity".
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(ctx, ActivityCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("UserActivity",
							listUserActivity.get(position));
					intent.putExtras(bundle);
					ctx.startActivity(intent);

				}
			});
			holder.user_name
					.setText(listUserActivity.get(position).fromUserName);
			holder.updatetime
					.setText(listUserActivity.get(position).updatedAt);
			holder.likeAmount
					.setText(listUserActivity.get(position).likeAmount + "");
			// Content is hidden when it is null, empty, or the text "null" in any letter case.
			if (listUserActivity.get(position).activityContent == null
					|| "".equals(listUserActivity.get(position).activityContent)
					|| "null".equals(listUserActivity.get(position).activityContent
							.toLowerCase())) {

				holder.msg_content.setVisibility(View.GONE);

			} else {
				// recycled rows may have the content hidden by an earlier item
				holder.msg_content.setVisibility(View.VISIBLE);
				new CustomComposingManager(holder.msg_content, ctx)
						.setData(listUserActivity.get(position).activityContent);

				// Focusable children inside a ListView row stop the row from receiving item
				// clicks, so focus is turned off and the content gets its own click listener.
				holder.msg_content.setFocusable(false);
				holder.msg_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomOnItemClickListener
								.onItemClick(listUserActivity.get(position));
					}
				});
			}
			holder.commentAmount.setText(listUserActivity.get(position).commentAmount + "");

			// The avatar drawable is the placeholder while a picture loads and the image used when
			// there is none. Failures from the fetcher are swallowed, so a bad URL leaves the row
			// drawn.
			if (listUserActivity.get(position).profilePicture != null) {

				try {
					mImageFetcher.loadImage(
							listUserActivity.get(position).profilePicture,
							holder.user_photo, R.drawable.left_menu_list2_avatar_bg);
				} catch (Exception e) {
				}
			} else {
				holder.user_photo.setImageResource(R.drawable.left_menu_list2_avatar_bg);
			}
			if (listUserActivity.get(position).liked) {
				holder.isliked
						.setImageResource(R.drawable.news_title_ic_love_pressed);
			} else {
				holder.isliked
						.setImageResource(R.drawable.news_title_ic_love);
			}
			// The like tap only reports the position and objectId. The icon and count change once
			// the caller calls onItemLikedStateChage.
			holder.isliked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnLikeActivityListener.onLikeActivity(position,
							listUserActivity.get(position).objectId);
				}
			});

			// The photo is shown only when withPhoto is set and photoUrl is neither null nor blank
			// after trimming.
			if (!listUserActivity.get(position).withPhoto
					|| listUserActivity.get(position).photoUrl == null
					|| "".equals(listUserActivity.get(position).photoUrl
							.trim())) {
				holder.activity_photo.setVisibility(View.GONE);
			} else {
				
				try {
					mImageFetcher.loadImage(listUserActivity.get(position).photoUrl,
							holder.activity_photo);
				} catch (Exception e) {
				}

				holder.activity_photo.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
			return convertView;
		}

		class Holder {
			public ImageView user_photo;
			public TextView user_name;
			public TextView updatetime;
			public TextView likeAmount;
			public ImageView isliked;
			public TextView msg_content;
			public TextView commentAmount;
			public ImageView activity_photo;

		}
	}

	/**
	 * Flips the liked flag and stores result as the new like count; pos is an index into
	 * listUserActivity, as passed to onLikeActivity.
	 */
	public void onItemLikedStateChage(int pos, int result) {
		listUserActivity.get(pos).liked = !listUserActivity.get(pos).liked;
		listUserActivity.get(pos).likeAmount = result;
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Called with the page to fetch; the implementer is expected to reply through updateData or
	 * refreshData.
	 */
	public interface OnLoadDataListener {
		void onLoadData(int pageIndex);
	}

	/**
	 * Receives the row position and the item's objectId when the like icon is tapped.
	 */
	public interface OnLikeActivityListener {
		void onLikeActivity(int position, String objectId);
	}

	/**
	 * Receives the UserActivity for list item clicks and taps on the message content.
	 */
	public interface CustomOnItemClickListener {
		void onItemClick(UserActivity item);
	}

	/**
	 * Feeds the header ViewFlow from listTopNews. Every method except getItemId uses position
	 * modulo its size, so listTopNews must be non-empty, which updatePageView checks before
	 * setting this adapter.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// endless carousel: positions wrap around listTopNews
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// With 4 top items, position 10 returns item 10 % 4 = 2.
			return listTopNews.get(position%listTopNews.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos=position%listTopNews.size();
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_pageview, null);
				holder = new Holder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				// The tag is set only on inflation; recycled views already carry their Holder.
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			try {
				mImageFetcher.loadImage(listTopNews.get(pos).photoUrl,
						holder.img);
				holder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reduces the captured raw position by the same modulo as pos, so it opens
						// the item this page shows.
						ActivityCommentActivity.luncheByUseractivity(ctx, listTopNews.get(position%listTopNews.size()));
					}
				});
			} catch (Exception e) {
			}
			holder.content.setText(listTopNews.get(pos).activityContent);
			return convertView;
		}

		class Holder {
			public ImageView img;
			public TextView content;
		}
	}
}
