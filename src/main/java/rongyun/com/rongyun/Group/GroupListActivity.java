/*
 * A plain screen that only sets its layout, activity_group_list, and adds no behavior of its own.
 */
package rongyun.com.rongyun.Group;

import android.os.Bundle;

import com.app.base.BaseActivity;

import rongyun.com.rongyun.R;

public class GroupListActivity extends BaseActivity
{
    @Override
    public int getContentViewById()
    {
        return R.layout.activity_group_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
