/*
 * A GridView whose cells can be reordered by long-press and drag. onTouchEvent records where the
 * finger went down. The long-click listener then snapshots the pressed cell into a bitmap and adds
 * it as a floating overlay window centred on that point. Move events reposition the overlay and
 * ask the DragGridViewAdapter to swap items. On up or cancel, the adapter commits the new order,
 * the hidden cell reappears, the overlay is removed and the bitmap is recycled. The adapter must
 * be a DragGridViewAdapter, and setContext must be called before any long press because the
 * listener reads that field.
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 首页拖拽控件
 */
public class DragGridView extends GridView {
	private static final String LOG_TAG="DragGridView";
	private Context context;
	/**
	 * These are screen (raw) coordinates of the last ACTION_DOWN, read later by the long-click
	 * listener to place the overlay.
	 */
	private int downRawX;
	private int downRawY;
	private Vibrator mVibrator;
	private ImageView dragImageView;
	private Bitmap dragBitmap;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragImageViewParams;
	/**
	 * Only while this is true do move and up events drive the overlay and the adapter.
	 */
	private boolean isViewOnDrag=false;
	
	
	private int currDraggedPosition; 
    /**
     * This is the cell the drag started from. It stays fixed during one drag because swapView
     * always rebuilds from the committed order.
     */
    private int preDraggedOverPositon=-1;
	/**
	 * The overlay is drawn larger than the cell. For example, a 200x150 cell becomes a 240x180
	 * overlay.
	 */
	private static final float AMP_FACTOR=1.2f; // AMPlification factor
	/**
	 * These tags record whether the overlay is attached to the window manager, so it is removed
	 * only once.
	 */
	private static final String DRAG_IMG_SHOW="1";
	private static final String DRAG_IMG_NOT_SHOW="0";

	public DragGridView(Context context) {
		super(context);
		initView();
	}
	
	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initView();
    }

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void initView() {
		setOnItemLongClickListener(onLongClickListener);
		dragImageView=new ImageView(getContext());
		dragImageView.setTag(DRAG_IMG_NOT_SHOW);
		dragImageViewParams=new WindowManager.LayoutParams();
		windowManager=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	private OnItemLongClickListener onLongClickListener=new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrator.vibrate(50);
			preDraggedOverPositon=position;
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			dragBitmap =Bitmap.createBitmap(view.getDrawingCache());
			
			dragImageViewParams.gravity=Gravity.TOP|Gravity.LEFT;
			dragImageViewParams.width=(int)(dragBitmap.getWidth() * AMP_FACTOR);
			dragImageViewParams.height=(int)(dragBitmap.getHeight() * AMP_FACTOR);
			// Centres the overlay on the down point. A down at (500, 800) with a 240x180 overlay
			// gives x=380 and y=710.
			dragImageViewParams.x=downRawX-dragImageViewParams.width/2;
			dragImageViewParams.y=downRawY-dragImageViewParams.height/2;
			// FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so the grid keeps
			// receiving the move and up events of the drag.
			dragImageViewParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
			        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			dragImageViewParams.format=PixelFormat.TRANSLUCENT;
			dragImageViewParams.windowAnimations=0;
			dragImageView.setImageBitmap(dragBitmap);
			windowManager.addView(dragImageView, dragImageViewParams);
			dragImageView.setTag(DRAG_IMG_SHOW);
			isViewOnDrag=true;
			((DragGridViewAdapter)getAdapter()).hideView(position);
			return true;
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downRawX=(int)ev.getRawX();
			downRawY=(int)ev.getRawY();
		} else if (ev.getAction()==MotionEvent.ACTION_MOVE && isViewOnDrag) {
			// Follows the finger in raw screen coordinates, using the overlay's laid-out size.
			dragImageViewParams.x=(int)(ev.getRawX()-dragImageView.getWidth()/2);
			dragImageViewParams.y=(int)(ev.getRawY()-dragImageView.getHeight()/2);
			windowManager.updateViewLayout(dragImageView, dragImageViewParams);
			// pointToPosition works in view-local coordinates, so this uses getX/getY rather than
			// the raw values used for the overlay.
			currDraggedPosition=pointToPosition((int)ev.getX(),(int)ev.getY());
            // No swap happens between cells (INVALID_POSITION); over the starting cell the swap
            // puts the item back in its own place.
            if(currDraggedPosition!=GridView.INVALID_POSITION){
                   //交换两个item
                    ((DragGridViewAdapter)getAdapter()).swapView(preDraggedOverPositon,currDraggedPosition);
            }
		}else if ((ev.getAction()==MotionEvent.ACTION_UP || ev.getAction()==MotionEvent.ACTION_CANCEL) && isViewOnDrag) {
			((DragGridViewAdapter)getAdapter()).endSwapView(preDraggedOverPositon,currDraggedPosition);
			((DragGridViewAdapter)getAdapter()).showHideView();
			// The overlay is removed only if the tag says it was added, which avoids removing a
			// view that is not attached.
			if(DRAG_IMG_SHOW.equals(dragImageView.getTag())){
				windowManager.removeView(dragImageView);
				dragImageView.setTag(DRAG_IMG_NOT_SHOW);
			}
			isViewOnDrag=false;
			// Recycled only after the overlay is detached, since the overlay displays this bitmap.
			if (dragBitmap != null) {
				dragBitmap.recycle();
				dragBitmap = null;
				System.gc();
			}
		}
		
		
		// Events still reach GridView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
	
	
}
