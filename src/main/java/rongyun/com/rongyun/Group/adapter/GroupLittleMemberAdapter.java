/*
 * Adapter for a compact member strip. Each Person is drawn either as an invite icon or as a short
 * text badge. Rows whose tag is true show the icon, and clicking it forwards to the
 * InvisitOtherClick callback given to the constructor. Other rows show at most the last two
 * characters of the name, taken before any full-width or ASCII opening parenthesis. setDate only
 * swaps the list, so the view needs its own refresh afterwards.
 */
package rongyun.com.rongyun.Group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rongyun.com.rongyun.R;
import rongyun.com.rongyun.bean.Person.Person;

/**
 * 组员适配器
 */

public class GroupLittleMemberAdapter extends BaseAdapter {
    public List<Person> meetingMembers = new ArrayList<>();
    Context context;
    /**
     * Receives the invite icon's clicks; it is dereferenced on click, so it must be non-null for
     * lists that contain a tagged row.
     */
    public InvisitOtherClick invisitOtherClick;

    public GroupLittleMemberAdapter(Context context, InvisitOtherClick invisitOtherClick) {
        this.context = context;
        this.invisitOtherClick = invisitOtherClick;
    }

    public void setDate(List<Person> meetingMembers) {
        // Stores the caller's list itself, so later changes to it show up at the next redraw.
        this.meetingMembers = meetingMembers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetingHolder holder = null;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_little_member, null);
            holder = new MeetingHolder();
            holder.state = (TextView) convertView.findViewById(R.id.tv_member_state);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            holder = (MeetingHolder) convertView.getTag();
        }


        final Person mPerson = getItem(position);
        if (mPerson != null) {
            // The tag flag marks the invite cell. Its text is cleared so that a recycled name
            // badge does not show through.
            if (mPerson.tag) {
                holder.state.setVisibility(View.GONE);
                holder.state.setText("");
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invisitOtherClick.doClick();
                    }
                });


            } else {
                holder.state.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.GONE);
                String newName = mPerson.name;
                // Full-width brackets are checked first. "张小明（技术部）" is cut to "张小明" and shown as
                // "小明", while a two-character name such as "李四" is shown whole.
                if (newName.contains("（")) {
                    int index = newName.indexOf("（");
                    newName = newName.substring(0, index);
                    holder.state.setText(newName.length()>2?newName.substring(newName.length() - 2, newName.length()):newName);
                } else if (newName.contains("(")) {
                    int index = newName.indexOf("(");
                    newName = newName.substring(0, index);
                    holder.state.setText(newName.length()>2?newName.substring(newName.length() - 2, newName.length()):newName);
                } else {
                    holder.state.setText(newName.length()>2?newName.substring(newName.length() - 2, newName.length()):newName);
                }

            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never reached for it.
        return meetingMembers == null ? 0 : meetingMembers.size();
    }

    @Override
    public Person getItem(int position) {
        return meetingMembers.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    /**
     * Caches the looked-up views per row; name is declared but never assigned in getView.
     */
    class MeetingHolder {
        TextView name;
        TextView state;
        ImageView imageView1;
    }

    public interface InvisitOtherClick {
        void doClick();
    }
}
