package rongyun.com.rongyun.Group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rongyun.com.rongyun.Group.bean.Group;
import rongyun.com.rongyun.R;

/**
 * 群组列表：分类标题（1 置顶的群，3 我创建的群，5 我加入的群）不可点击，其余行（0 创建群组、群组）同通讯录的群组行
 */
public class GroupAdapter extends com.valdanix.personnel_standards.activity.addressbook.adapter.GroupAdapter {

    public GroupAdapter(Context context, List<Group> list) {
        super(context, list);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).type % 2 == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isEnabled(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEnabled(position)) {
            return super.getView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
        return convertView;
    }
}
