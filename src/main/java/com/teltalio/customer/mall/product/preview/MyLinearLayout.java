/*
 * Records in the public callDown flag whether the current downward touch belongs to the outer
 * layout rather than the active inner list, while passing every event on unchanged. On each touch
 * event it looks through the second child's nested children for the CustomerListViewNew whose
 * index equals currentIndex. callDown becomes true when that list is overscrolled above the top,
 * or when a nearly vertical downward drag happens outside the content area or over a list whose
 * rows fit in it. Otherwise callDown is reset to false.
 */
package com.teltalio.customer.mall.product.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltalio.util.LogUtil;

public class MyLinearLayout extends LinearLayout {
	private float lastX;
	private float lastY;
	/**
	 * Threshold in pixels for a downward move.
	 */
	private final float Y_D=4;
	/**
	 * Largest horizontal drift, in pixels, for a move that still counts as vertical.
	 */
	private final float X_D=4;
	/**
	 * The child at index 1, looked up lazily; its children must all be ViewGroups.
	 */
	private ViewGroup contentView;
	public boolean callDown = false;
	public int currentIndex = 0;
	public MyLinearLayout(Context context) {
		super(context);
	}
	
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        if(contentView==null){
            // Done lazily because the children are not attached when the constructor runs.
            contentView = (ViewGroup)getChildAt(1);
        }
        for(int i = 0,n;i<contentView.getChildCount();i++){
        	ViewGroup vg1 = (ViewGroup)contentView.getChildAt(i);
        	for(n=0;n<vg1.getChildCount();n++){
        		View v = vg1.getChildAt(n);
        		if(v instanceof CustomerListViewNew){
        			
        			LogUtil.log("dispatchTouchEvent", "index:"+((CustomerListViewNew)v).index+",currentIndex"+currentIndex);
                    // Only the list currently shown counts; lists at other indexes are skipped.
                    if(((CustomerListViewNew)v).index!=currentIndex){
                        continue;
                    }
                    int y = ((CustomerListViewNew)v).getScrollY();
                    LogUtil.log("dispatchTouchEvent", "y:"+y);
        			// A negative scrollY means the list is pulled past its top.
        			if(y<0){
        				callDown=true;
        				return super.dispatchTouchEvent(ev);
        			}else{
        				float y2 = ev.getY();
        				float x2 = ev.getX();
        				if(ev.getAction()==MotionEvent.ACTION_DOWN){
        					// lastX and lastY are updated only on ACTION_DOWN, so later moves are
        					// measured from the touch start.
        					lastY=y2;
        					lastX=x2;
        				}else if(ev.getAction()==MotionEvent.ACTION_MOVE){
        					// Despite its name, dy holds the horizontal distance from the touch
        					// start.
        					float dy = Math.abs(x2-lastX);
        					if(dy<X_D&&y2-lastY>Y_D){
        						int startY = contentView.getTop();
        						int endY = contentView.getBottom();
        						// Touch and bounds are both in this layout's coordinates, since
        						// contentView is a direct child.
        						if(y2>startY&&y2<endY){
        							float contentViewH = (endY-startY);
        							int len = this.getListViewContentViewHeight((CustomerListViewNew)v);
        							LogUtil.log("dispatchTouchEvent", "contentViewH:"+contentViewH+",len:"+len);
        							// If the rows are taller than the visible area, the list can
        							// still scroll, so this list does not set callDown.
        							if(contentViewH<len){
        								continue;
        							}
        						}
        						callDown=true;
        						return super.dispatchTouchEvent(ev);
        					}
        				}
        			}
        		}
        	}
        }
        callDown=false;
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Builds every row from the adapter without recycling and measures it unconstrained, then
	 * returns the sum of the heights, so three rows of 100 px give 300; divider heights are not
	 * counted.
	 */
	private int getListViewContentViewHeight(ListView listView){
	        
        ListAdapter mAdapter = listView.getAdapter();   
        int totalHeight = 0;
        if(mAdapter==null){
            return 0;
        }
        for(int i = 0;i<mAdapter.getCount();i++){
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight+=mView.getMeasuredHeight();
        }
        return totalHeight;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
