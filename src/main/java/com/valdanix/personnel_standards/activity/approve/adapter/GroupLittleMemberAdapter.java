/*
 * Shows a list of people as two-character name badges, and shows a person whose tag is true as an
 * image instead. Tapping a badge removes that person from mPersons and redraws. Tapping the image
 * calls the InvisitOtherClick callback with the type given to the constructor. Until setDate
 * supplies a list, getCount reports zero.
 */
package com.valdanix.personnel_standards.activity.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.personnel_standards.R;

import java.util.List;

import rongyun.com.rongyun.bean.Person.Person;

public class GroupLittleMemberAdapter extends BaseAdapter {
    Context context;
    public List<Person> mPersons;
    public InvisitOtherClick invisitOtherClick;
    int type;

    public GroupLittleMemberAdapter(Context context, int type, InvisitOtherClick invisitOtherClick) {
        this.context = context;
        this.invisitOtherClick = invisitOtherClick;
        this.type = type;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later removals also change
     * that list; this method does not call notifyDataSetChanged itself.
     */
    public void setDate(List<Person> mPersons) {
        this.mPersons = mPersons;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MeetingHolder holder;
        // A view without a tag is inflated fresh, so the cast to MeetingHolder below only runs on
        // views this method has tagged.
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_little_member, null);
            holder = new MeetingHolder();
            convertView.setTag(holder);
            holder.state = (TextView) convertView.findViewById(R.id.tv_member_state);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);

        } else {
            holder = (MeetingHolder) convertView.getTag();
        }

        // getItem is reached only for positions below getCount, so mPersons is non-null here.
        final Person person = getItem(position);

        // A null Person skips all updates, so a recycled row keeps whatever it last showed.
        if (person != null) {
            // A tagged person shows only the image, with the text cleared and hidden. Its click
            // passes this adapter's type to the callback.
            if (person.tag) {
                holder.state.setVisibility(View.GONE);
                holder.state.setText("");
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        invisitOtherClick.doClick(type);
                    }
                });
            } else {
                // Both branches set both visibilities, because a recycled row may come from the
                // other branch.
                holder.state.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.GONE);
                String name = person.name;
                // The badge keeps the last two characters, so "ABC" shows "BC"; names of two
                // characters or fewer are shown whole.
                if (name.length() > 2) {
                    holder.state.setText(name.substring(name.length() - 2, name.length()));
                } else {
                    holder.state.setText(name);
                }

                holder.state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // List.remove(Object) removes the first element equal to person, and
                        // notifyDataSetChanged then redraws the shorter list.
                        mPersons.remove(person);

                        notifyDataSetChanged();
                    }
                });

            }

        }




        return convertView;
    }

    @Override
    public int getCount() {
        return mPersons == null ? 0 : mPersons.size();
    }

    @Override
    public Person getItem(int position) {
        return mPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell people apart.
        return 0;
    }

    /**
     * Holds the views found at inflate time, stored in the row's tag so later calls skip
     * findViewById.
     */
    class MeetingHolder {
        TextView name, state;
        ImageView imageView1;
    }


    /**
     * Callback for the image entry; it receives the type passed to the adapter's constructor.
     */
    public interface InvisitOtherClick {
        void doClick(int type);
    }

}
