/*
 * Shows a list of photos full screen in a swipeable pager, opened at a given index, and animates
 * the chosen photo into and out of its source spot on screen. onCreate first registers a broadcast
 * receiver, then initData builds the adapter, arms the entry transform and sets the adapter, in
 * that order. Each page selection is broadcast back to the sender, and the sender's replies give
 * the new source location, which the receiver passes to the visible PhotoView. The back key, a
 * back press and a tap on any photo all lead to finishCurrentAct, which runs the exit transform;
 * the activity finishes only when that transform completes.
 */
package com.hc9.qhhc.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.PictrueShow;
import com.hc9.qhhc.activities.fragments.ViewPagerFixed;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.entities.PhotoData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.view.photoview.PhotoView;
import com.hc9.qhhc.view.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PicShowActivity extends Activity{
	
	private ViewPagerFixed mPager;
	
	private ArrayList<PhotoData> mDatas = new ArrayList<PhotoData>();
	
	private ImageAdapter mAdapter;
	
	/**
	 * Index the pager opened at; the receiver overwrites it with the index from the latest
	 * broadcast, or -1 when the broadcast carries none.
	 */
	private int mPosition=0;
	
	/**
	 * Index of the page last selected, written by the adapter through setmCurrentPosition;
	 * finishCurrentAct compares it with mPosition.
	 */
	private int mCurrentPosition;
	
	private Handler mHandler;
	
	private RecyclerViewReceiver receiver;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_display_container);
        QHHCApplication.addActivity(this);
        // Paired with unregisterReceiver in onDestroy; each broadcast with this action updates the
        // source location that the exit transform returns to.
        IntentFilter intentFilter=new IntentFilter("com.hc9.qhhc.RECYCLER_VIEW_TO_PHOTO");
        receiver=new RecyclerViewReceiver();
        registerReceiver(receiver, intentFilter);
        initView();
        initData();
        initListener();
        
    }

    private void initView() {
    	mPager = (ViewPagerFixed) findViewById(R.id.vp_pic_display);
	}

	private void initData() {
		mHandler = new Handler();
		// The photo list and start index come from the launching intent under the keys imageList
		// and postion; with no list the adapter reports zero pages.
		mDatas = (ArrayList<PhotoData>) getIntent().getSerializableExtra("imageList");
		mPosition=getIntent().getIntExtra("postion", 0);
		mAdapter = new ImageAdapter(this, mPager, mDatas, mPosition);
		// transformIn only sets a flag, so it must run before setAdapter: pages are built after
		// the adapter is set, and instantiateItem reads the flag when it builds the start page.
		initStartTransform();
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mPosition);
	}

	private void initListener() {
		
	}
	
	private void initStartTransform() {
		mAdapter.transformIn();
	}
	
	private void initStopTransform() {
		if (mAdapter != null) {
			mAdapter.transformOut();
		}
	}
	
	@Override
	public void onBackPressed() {
		finishCurrentAct();
	}
	
	public void finishCurrentAct() {
		// Both branches start the exit transform; comparing the selected page with mPosition only
		// chooses which log line is written.
		if (mCurrentPosition != mPosition) {
			initStopTransform();
			LogUtils.log("图片点击事件============111111111");
		} else {
			initStopTransform();
			LogUtils.log("图片点击事件============222222222");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// While finishing, the default window animation is switched off with (0, 0), so the
		// photo's own exit transform is the only one seen.
		if (this.isFinishing()) {
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Clears anything queued on mHandler and drops the receiver registered in onCreate, so no
		// further broadcast reaches this activity.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private class PendingFinishRunnable implements Runnable {
		
		@Override
		public void run() {
			finishCurrentAct();
		}
	}
	
	/**
	 * Pager adapter that also listens for page changes on the pager it is given; it tracks which
	 * PhotoView is on screen, so the activity's transforms and location updates act on that view.
	 */
	private class ImageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private LayoutInflater inflater;
        
        private ViewPager mPager = null;
        
        /**
         * Start index; set to -1 once its page is built, so the start-page setup runs a single
         * time.
         */
        private int mInitPosition;
        
        private Context mContext;
        
        /**
         * Set by transformIn and cleared once the start page has taken its entry listener.
         */
        private boolean mPendingTransformIn;
        
        private ArrayList<PhotoData> mDatas;
        
        /**
         * PhotoView of the page on screen, set for the start page in instantiateItem and on each
         * selection in onPageSelected; transformOut and updateLocation act on it.
         */
        private PhotoView mVisibalePhotoView;
        
        private WeakReference<PhotoView> mWeakRefPhotoView;

        public ImageAdapter(Context context, ViewPager pager, ArrayList<PhotoData> datas,int postion) {
        	mPager = pager;
        	mContext = context;
        	mInitPosition=postion;
        	if (datas != null) {
        		mDatas = datas;
        	}
            inflater = LayoutInflater.from(mContext);
            initListener();
        }
        
        private void initListener() {
        	mPager.setOnPageChangeListener(this);
        }
        
        /**
         * Passes the source view's new size and position to the visible PhotoView; a null location
         * leaves the old values in place.
         */
        private void updateLocation(PictrueShow.Location location) {
        	if (location != null) {
        		mVisibalePhotoView.setOriginalInfo(location.mWidth, location.mHeight, location.mLocationX, location.mLocationY);
        	}
        }
        
        /**
         * The listener is attached before transformOut is called so it receives both callbacks:
         * when mode 2 starts the pager background is cleared, and when it completes the activity
         * finishes.
         */
        public void transformOut() {
        	mVisibalePhotoView.setOnTransformListener(new PhotoView.TransformListener() {

    			@Override
    			public void onTransformStart(int mode) {
    				if (mode == 2) {
    					mPager.setBackgroundColor(Color.TRANSPARENT);
    				}
    			}

    			@Override
    			public void onTransformComplete(int mode) {
    				if (mode == 2) {
    					((Activity) mContext).finish();
    				}
    			}
    		});
        	mVisibalePhotoView.transformOut();
        }
        
        public void transformIn() {
        	mPendingTransformIn = true;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
        	// instantiateItem returns the PhotoView itself as the page object, so this cast holds.
        	view.removeView((PhotoView) object);
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 :  mDatas.size();
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

		@Override
        public void onPageSelected(int position) {
			((PicShowActivity)mContext).setmCurrentPosition(position);
			// Pages are tagged with their boxed index in instantiateItem, so this lookup finds the
			// selected page's view; the broadcast then reports which index is now shown.
			mVisibalePhotoView = (PhotoView) mPager.findViewWithTag(position);
			Intent i = new Intent("com.hc9.qhhc.PHOTO_VIEW_TO_RECYCLER");
			i.putExtra("toPosition", position);
			mContext.sendBroadcast(i);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
       

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            PhotoView mPhotoView;
            // With no held view a new PhotoView is inflated; a held one is reused once and the
            // reference is then cleared.
            if (mWeakRefPhotoView == null) {
            	mPhotoView = (PhotoView) inflater.inflate(R.layout.item_pic_certification_show, view, false);
            } else {
            	mPhotoView = mWeakRefPhotoView.get();
            	mWeakRefPhotoView = null;
            }
            mPhotoView.setTag(position);
            // Only the start page gets the entry setup, and only while the flag from transformIn
            // is set; its listener darkens the pager background to a partly transparent black
            // (alpha 0xb4) when mode 1 completes.
            if (mInitPosition != -1 && mInitPosition == position) {
            	mVisibalePhotoView = mPhotoView;
            	if (mPendingTransformIn) {
            		mVisibalePhotoView.setOnTransformListener(new PhotoView.TransformListener() {
						
						@Override
						public void onTransformStart(int mode) {
							
						}
						
						@Override
						public void onTransformComplete(int mode) {
							if (mode == 1) {
								mPager.setBackgroundColor(0xb4000000);
							}
						}
					});
        			mPendingTransformIn = false;
        		}
                mInitPosition = -1;
            }
            if (mDatas != null) {
            	// Picasso shows the placeholder drawable until the photo at this index's URL has
            	// loaded into the view.
            	Picasso.with(PicShowActivity.this).load(mDatas.get(position).getUrl()).placeholder(R.drawable.bg_pic_show).into(mPhotoView);
			}
            // A tap anywhere on the photo leaves the viewer the same way the back button does.
            mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					LogUtils.log("图片点击事件============");
					onBackPressed();
				}
			});
            view.addView(mPhotoView);
            return mPhotoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No page state is saved or restored across recreation.
            return null;
        }
    }
	
	public class RecyclerViewReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras give -1 for the index and a null location, which updateLocation
			// ignores.
			mPosition=intent.getIntExtra("position", -1);
			PictrueShow.Location location=(PictrueShow.Location) intent.getSerializableExtra("newLocation");
			mAdapter.updateLocation(location);
		}
		
	}

	public void setmCurrentPosition(int mCurrentPosition) {
		this.mCurrentPosition = mCurrentPosition;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key starts the exit animation here at its first key-down and is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finishCurrentAct();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 
}
