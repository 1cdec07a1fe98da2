/*
 * Paints a shelf image behind each row of the grid's children, then draws the children on top. The
 * shelf bitmap is decoded from the resource named by the shelfBackground attribute, stretched to
 * the screen width and kept in the shared ImageCacheManager under one fixed key. The static shelf
 * spacing is set at the same moment. The attribute constructors run load, which stores the
 * resource id and screen size that a later cache miss in getShelfBitmap needs to rebuild the
 * entry.
 */
package com.cyralix.plantnanny.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.GridView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.ImageCacheManager;

/**
 * GridView class for shop main screen
 */
public class ShopGridView extends GridView {

	private final String TAG = "ShopGridView";
	/**
	 * Static, so every instance shares it; it is set only by the instance that decodes the shelf,
	 * e.g. density 2.0 gives (int)(130 * 2 + 0.5) = 260 px per row.
	 */
	private static int mShelfHeight;
	private final String BACKGROUND_NAME = "shelf_background";

	private int backgroundResId;
	private Point size;
	private Context ctx;

	public ShopGridView(Context context) {
		super(context);
		init(context);
	}
	
	public ShopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        load(context, attrs, 0);
    }
    
    public ShopGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        load(context, attrs, defStyle);
    }

    /**
     * Does nothing when the shelf is already cached, so mShelfHeight is only recomputed on a cache
     * miss.
     */
    private void addBackgroundImageToCache() {
    	if ( ImageCacheManager.getInstance().getImageCache().getBitmapFromMemCache(BACKGROUND_NAME) == null ) {
    		Resources res = getResources();
    		Bitmap background = BitmapFactory.decodeResource(res, backgroundResId);
    		// Only the width changes, to the screen width; the height keeps the decoded value.
    		Bitmap scaled = Bitmap.createScaledBitmap(background, size.x, background.getHeight(), false);
    		// createScaledBitmap may return the same object when no scaling is needed, and
    		// recycling it then would free the bitmap about to be cached.
    		if ( background != scaled ) {
    			background.recycle();
    		}
        	BitmapDrawable shelfDrawable = new BitmapDrawable(res, scaled);
    		ImageCacheManager.getInstance().getImageCache().addBitmapToCache(BACKGROUND_NAME, shelfDrawable);

    		final float scale = ctx.getResources().getDisplayMetrics().density;
    		mShelfHeight = (int) (130 * scale + 0.5f);
    	}
    }
    
    private Bitmap getShelfBitmap() {
    	BitmapDrawable shelfDrawable = ImageCacheManager.getInstance().getImageCache().getBitmapFromMemCache( BACKGROUND_NAME );
		if ( shelfDrawable == null ) {
			addBackgroundImageToCache();
			shelfDrawable = ImageCacheManager.getInstance().getImageCache().getBitmapFromMemCache( BACKGROUND_NAME );
		}
		
		return shelfDrawable.getBitmap();
    }
    
    private void init(Context context) {
        ctx = context;
    }
    
    private void load(Context context, AttributeSet attrs, int defStyle) {
    	// get screen size
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	size = new Point();
    	display.getSize(size);

        // backgroundResId stays 0 when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShopGridView, defStyle, 0);
        backgroundResId = a.getResourceId( R.styleable.ShopGridView_shelfBackground, 0 );
        a.recycle();
        
        addBackgroundImageToCache();
    }
    
	@Override
    protected void dispatchDraw(Canvas canvas)
    {
		// Rows are counted with a fixed three columns, whatever the grid's own column setting.
		int childCount = getChildCount();
		int columnCount = 3;
		
		// Rounds up so a partial last row still gets a shelf, e.g. 7 children give ceil(7 / 3.0) =
		// 3 shelves; no children give none.
		int rowCount = (int) Math.ceil( (float)childCount / columnCount );
		
		int top = 0;
		
		if ( childCount > 0 ) {
			// Starts from the first visible child's top, so the shelves move with scrolling.
			top = getChildAt(0).getTop();
		}

		int childHeight = 0;
		
		if ( childCount > 0 ) {
			childHeight = getChildAt(0).getHeight();
		}
		
		// Places the shelf 40dp above the bottom of a child, e.g. a 300 px child at density 2.0
		// gives 300 - 80 = 220.
		int shelfOffset = (int) ( childHeight - 40 * ctx.getResources().getDisplayMetrics().density );
		
		Bitmap bitmap = getShelfBitmap();
		
		// Each shelf is stepped by mShelfHeight, not by the child height.
		for ( int i = 1; i <= rowCount; i++ ) {
			canvas.drawBitmap(bitmap, 0, top + shelfOffset, null);
			top += mShelfHeight;
		}
		
		// Called after the shelves so the children are drawn over them.
		super.dispatchDraw(canvas);
    }
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
