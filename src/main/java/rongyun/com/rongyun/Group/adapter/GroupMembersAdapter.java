/*
 * Lists group members, each as a round avatar and a name. The avatar URL is IMAGE_RESOURCE_URL
 * followed by the person's photoId. getPositionForSection maps an index letter to the first row
 * whose letter matches, for jumping through a list grouped by initial.
 */
package rongyun.com.rongyun.Group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.xutil.BitmapUtils;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

import rongyun.com.rongyun.R;
import rongyun.com.rongyun.bean.Person.Person;
import rongyun.com.rongyun.module.ImageOption;

/**
 * 组员适配器
 */

public class GroupMembersAdapter extends ArrayAdapter<Person> {
    public GroupMembersAdapter(Context ctx, List<Person> l) {
        super(ctx, l);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing view is inflated.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.adapter_group_members, null);

        final Person person = getItem(position);

        ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
        TextView tv_username = ViewHolder.get(convertView, R.id.tv_username);

        BitmapUtils.display(iv_avatar, RequestUrlConfig.IMAGE_RESOURCE_URL + person.photoId, ImageOption.roundOptions);
        tv_username.setText(person.name);

        return convertView;
    }

    /**
     * Scans from the top and returns the first match, or -1 when none matches. For section "B"
     * with letters "a", "b", "b" it returns 1. Every Person needs a non-null letter.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < mObjects.size(); i++) {
            String sortStr = mObjects.get(i).letter;
            String firstChar = sortStr.toUpperCase();
            if (section.equals(firstChar)) {
                return i;
            }
        }
        return -1;
    }
}
