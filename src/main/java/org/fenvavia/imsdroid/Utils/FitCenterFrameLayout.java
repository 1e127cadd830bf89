package org.fenvavia.imsdroid.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its children centered and scaled to fit, keeping their aspect ratio.
 */
public class FitCenterFrameLayout extends ViewGroup{

	/**
	 * Default constructor.
	 * 
	 * @param context The context
	 */
	public FitCenterFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 * 
	 * @param context The context
	 * @param attrs The attribute set
	 */
	public FitCenterFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				resolveSize(
						getSuggestedMinimumWidth(), widthMeasureSpec),
						resolveSize(
								getSuggestedMinimumHeight(), heightMeasureSpec));

		final int childWidthMeasureSpec =
				MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.UNSPECIFIED);
		final int childHeightMeasureSpec =
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);

		final int childCount = getChildCount();
		for(int i=0 ; i < childCount ; i++){
			final View child = getChildAt(i);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int childCount = getChildCount();

		final int leftPos = getPaddingLeft();
		final int topPos = getPaddingTop();
		// This is the inner size in this view's own coordinates (right - left), with its padding
		// removed.
		int width = right - left - getPaddingRight() - leftPos;
		int height = bottom - top - getPaddingBottom() - topPos;

		for(int i=0; i<childCount ; i++){
			final View child = getChildAt(i);
			if(child.getVisibility() != GONE){
				final int childWidth = child.getMeasuredWidth() - 
						child.getPaddingLeft() - child.getPaddingRight();
				final int childHeight = child.getMeasuredHeight() -
						child.getPaddingTop() - child.getPaddingBottom();
				// space left for the content once the child's own padding is removed
				final int availWidth = width - child.getPaddingLeft() - child.getPaddingRight();
				final int availHeight = height - child.getPaddingTop() - child.getPaddingBottom();

				// Cross-multiplying compares the two aspect ratios without division. If the space
				// is relatively wider, the child fits to the height. For example, avail 400x300
				// and child 200x200 give 80000 > 60000, so newWidth is 300 and the child sits 50
				// in from each side.
				if(availWidth * childHeight > availHeight * childWidth){
					// compute the correct width factor according to height.
					final int newWidth =
							(childWidth * availHeight / childHeight) + child.getPaddingLeft() + child.getPaddingRight();
					final int l = (width - newWidth) / 2 + leftPos;
					final int r = right - left - getPaddingRight() - ((width - newWidth) / 2);
					child.layout(l, topPos, r, bottom - top - getPaddingBottom());
				}else{
					// compute the correct height factor according to width; a child with no width
					// of its own (a surface view measured unspecified) takes the whole height
					final int newHeight = childWidth == 0 ? height :
							(childHeight * availWidth / childWidth) + child.getPaddingTop() + child.getPaddingBottom();
					final int t = (height - newHeight) / 2 + topPos;
					// b mirrors t, so the gaps above and below are equal.
					final int b = (height + newHeight) / 2 + topPos;
					child.layout(leftPos, t, right - left - getPaddingRight(), b);
				}
			}
		}
	}
}
