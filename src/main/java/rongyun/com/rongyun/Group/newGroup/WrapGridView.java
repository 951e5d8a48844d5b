package rongyun.com.rongyun.Group.newGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 群成员宫格：在滚动的设置页里显示全部行，不自己滚动
 */
public class WrapGridView extends GridView {

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
