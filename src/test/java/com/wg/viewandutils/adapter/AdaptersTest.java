package com.wg.viewandutils.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdanix.adapter.meanu.MenuAdapter;
import com.valdanix.adapter.meanu.VortexMenu;
import com.valdanix.list.recyclerview.CommonAdapter;
import com.valdanix.list.recyclerview.MultiItemTypeAdapter;
import com.valdanix.list.recyclerview.base.ItemViewDelegate;
import com.valdanix.list.recyclerview.base.ViewHolder;
import com.wg.viewandutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表适配器的替换与追加
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdaptersTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static ArrayList<VortexMenu> menus(int n) {
        ArrayList<VortexMenu> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new VortexMenu(i, "菜单" + i, R.mipmap.ic_launcher));
        }
        return list;
    }

    @Test
    public void arrayAdapterReplacesAndAppends() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, Arrays.asList("a", "b")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView;
            }
        };
        adapter.addAll(Arrays.asList("c"));
        adapter.add("d");
        assertEquals(Arrays.asList("a", "b", "c", "d"), adapter.getAll());

        adapter.replace(Arrays.asList("x", "y"));
        assertEquals(Arrays.asList("x", "y"), adapter.getAll());
        // 用自己的数据替换（如 KhrwAdapter 刷新时）不会清空
        adapter.replace(adapter.getAll());
        assertEquals(Arrays.asList("x", "y"), adapter.getAll());
        adapter.clear();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void menuAdapterFillsTheLastRowWithBlanks() {
        MenuAdapter adapter = new MenuAdapter(ctx, menus(10), 4);
        assertEquals(12, adapter.getCount());
        assertEquals(-1, adapter.getItem(11).code);
        assertEquals(8, new MenuAdapter(ctx, menus(8), 4).getCount());

        View first = adapter.getView(0, null, new FrameLayout(ctx));
        assertEquals("菜单0", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        View rowEnd = adapter.getView(3, null, new FrameLayout(ctx));
        assertEquals(View.GONE, rowEnd.findViewById(R.id.view).getVisibility());
    }

    @Test
    public void recyclerAdaptersRouteByDelegateAndShowAppendedRows() {
        List<Integer> types = new ArrayList<>(Arrays.asList(0, 1, 1));
        MultiItemTypeAdapter<Integer> multi = new MultiItemTypeAdapter<>(ctx, types);
        multi.addItemViewDelegate(delegate(0)).addItemViewDelegate(delegate(1));
        assertEquals(0, multi.getItemViewType(0));
        assertEquals(1, multi.getItemViewType(2));

        final List<String> names = new ArrayList<>(Arrays.asList("张三"));
        CommonAdapter<String> common = new CommonAdapter<String>(ctx, R.layout.adapter_item_menu, names) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_content, s);
            }
        };
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(common);
        names.add("李四");
        common.notifyDataSetChanged();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        assertEquals(2, rv.getChildCount());
        TextView second = rv.getChildAt(1).findViewById(R.id.tv_content);
        assertEquals("李四", second.getText().toString());
    }

    private static ItemViewDelegate<Integer> delegate(final int type) {
        return new ItemViewDelegate<Integer>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.adapter_item_menu;
            }

            @Override
            public boolean isForViewType(Integer item, int position) {
                return item == type;
            }

            @Override
            public void convert(ViewHolder holder, Integer integer, int position) {
            }
        };
    }
}
