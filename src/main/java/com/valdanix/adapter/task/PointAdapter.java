/*
 * Backs a list of CheckPoint rows, each showing a resource name, a reason, a formatted time, a
 * score prefixed with a minus sign and the first photo as a thumbnail. The style passed to the
 * constructor decides which row buttons are visible and whether photos load from server ids or
 * from local file paths. Every clickable row view carries its row position as a tag, and one
 * shared listener reads that tag and either forwards the position to the caller's callback or
 * opens a dialog. Those dialogs change CheckPoint rows through the application's xUtils DbManager
 * and then refresh the list. The zgd dialog builds its spinners from the ProblemResource and
 * ProblemCategory tables.
 */
package com.valdanix.adapter.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.PhotoLocalData;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.ProblemResource;
import com.valdanix.util.DataUtils;

import io.rong.imkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PointAdapter extends BaseAdapter {

    /**
     * Styles 1 and 4 show the delete icon, only style 1 shows confirm and update, and only style 2
     * shows the zgd text button. Styles 2 and 3 load photos from the server. Style 0, which the
     * two-argument constructor leaves in place, shows none of these buttons.
     */
    public static final int Show_Style_Zzkh_Local_Record = 1;// 自助考核记录
    public static final int Show_Style_Zzkh_Service_Record = 2;// 自助考核记录
    public static final int Show_Style_Zzkh_Service_Me = 3;// 自助考核
    public static final int Show_Style_RWKH_Local_Record = 4;// 任务考核记录

    /**
     * Stays 0 when the first constructor is used, so the two-argument form gets local-path photos
     * and no row buttons.
     */
    private int mCurrentStyle;
    private ShowImageCallBack callback;
    /**
     * The adapter keeps its own list and copies references into it, so the caller's list object is
     * never held.
     */
    private List<CheckPoint> points = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Shared application DbManager, used for row deletes, saveOrUpdate calls and the ZgdView table
     * queries.
     */
    private DbManager mDbUtils;
    private Context context;
    private OnItemOperationCallBack mOperationCallback;

    /**
     * Image-only form: no operation callback is set, so of the row's clicks only the thumbnail
     * reaches a caller, through ShowImageCallBack.
     */
    public PointAdapter(Context context, ShowImageCallBack callback) {
        mInflater = LayoutInflater.from(context);
        mDbUtils = MyApplication.mDbManager;
        this.context = context;
        this.callback = callback;
    }

    /**
     * @param style 显示样式，见 Show_Style_* 常量
     */
    public PointAdapter(Context context, int style, OnItemOperationCallBack callback) {
        // The callback receives every row action. The style is fixed for the adapter's lifetime,
        // which is why getView can set button visibility just once, when it inflates a row.
        mInflater = LayoutInflater.from(context);
        mDbUtils = MyApplication.mDbManager;
        this.context = context;
        mOperationCallback = callback;
        mCurrentStyle = style;
    }

    public void addAll(List<CheckPoint> data) {
        addAll(data, false);
    }

    /**
     * isAdd false replaces the contents and true appends. For example, addAll(null, false) leaves
     * an empty list and still refreshes the view.
     */
    public void addAll(List<CheckPoint> data, boolean isAdd) {
        if (!isAdd) {
            points.clear();
        }
        if (data != null) {
            points.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public CheckPoint getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Visibility and click listeners depend only on the style, so they are set when a row is
        // inflated and are kept when the view is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(com.valdanix.personnel_standards.R.layout.point_list_item, parent, false);
            viewHolder.iv_point_img = (ImageView) convertView.findViewById(com.valdanix.personnel_standards.R.id.iv_point_img);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.tv_resource_name = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_resource_name);
            viewHolder.tv_momo = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_momo);
            viewHolder.tv_confirm_time = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_confirm_time);
            viewHolder.rl_operation_prompt = convertView.findViewById(com.valdanix.personnel_standards.R.id.rl_operation_prompt);
            viewHolder.tv_confirm = convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_confirm);
            viewHolder.tv_update = convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_update);
            viewHolder.tv_zgd = convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_zgd);
            viewHolder.tv_score = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_score);
            viewHolder.iv_zgd = (ImageView) convertView.findViewById(com.valdanix.personnel_standards.R.id.iv_zgd);
            viewHolder.iv_zgd.setVisibility(View.GONE);

            // INVISIBLE keeps the hidden buttons' space in the row layout, unlike GONE.
            viewHolder.iv_delete.setVisibility(mCurrentStyle == Show_Style_Zzkh_Local_Record || mCurrentStyle == Show_Style_RWKH_Local_Record ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tv_confirm
                    .setVisibility(mCurrentStyle == Show_Style_Zzkh_Local_Record ? View.VISIBLE : View.INVISIBLE);

            viewHolder.tv_update
                    .setVisibility(mCurrentStyle == Show_Style_Zzkh_Local_Record ? View.VISIBLE : View.INVISIBLE);

            viewHolder.tv_zgd.setVisibility(mCurrentStyle == Show_Style_Zzkh_Service_Record ? View.VISIBLE
                    : View.INVISIBLE);

            viewHolder.iv_zgd.setOnClickListener(mOnClickListener);
            viewHolder.tv_confirm.setOnClickListener(mOnClickListener);
            viewHolder.tv_update.setOnClickListener(mOnClickListener);
            viewHolder.tv_zgd.setOnClickListener(mOnClickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 复用的视图也要更新为当前位置
        viewHolder.iv_zgd.setTag(position);
        viewHolder.tv_confirm.setTag(position);
        viewHolder.tv_update.setTag(position);
        viewHolder.tv_zgd.setTag(position);

        CheckPoint checkPoint = getItem(position);
        // String concatenation, so a checkScore of 5 is shown as "-5".
        viewHolder.tv_score.setText("-" + checkPoint.checkScore);
        viewHolder.tv_momo.setText(checkPoint.checkReason);
        viewHolder.tv_resource_name.setText(checkPoint.resourceName);
        // checkPoint.time is treated as milliseconds and formatted with the year-to-second
        // pattern.
        viewHolder.tv_confirm_time.setText(DateUtils.formatTimeByMillisecond(checkPoint.time,
                DateUtils.dateFormatYMDHMS));
        // photos holds a JSON array of PhotoLocalData. It is parsed again on each bind, and only
        // the first entry feeds the thumbnail.
        if (checkPoint.photos != null) {
            List<PhotoLocalData> data = new Gson().fromJson(checkPoint.photos,
                    new TypeToken<ArrayList<PhotoLocalData>>() {
                    }.getType());
            if (data != null && data.size() > 0) {
                if (mCurrentStyle == Show_Style_Zzkh_Service_Record
                        || mCurrentStyle == Show_Style_Zzkh_Service_Me) {
                    BitmapUtils.display(viewHolder.iv_point_img, RequestUrlConfig.getWebImageUrl(data.get(0).id),
                            BitmapUtils.optionsCenterCrop);
                } else {
                    BitmapUtils.display(viewHolder.iv_point_img,
                            Uri.fromFile(new File(data.get(0).localPath)).toString(),
                            BitmapUtils.optionsCenterCrop);
                }
                // If photos is non-null but parses to an empty list, the image is cleared and
                // ignored like a row without photos.
                viewHolder.iv_point_img.setTag(position);
                viewHolder.iv_point_img.setOnClickListener(mOnClickListener);
            } else {
                // Clearing the image and setting the tag to -1 stops a reused view from keeping
                // the previous row's picture or click target.
                viewHolder.iv_point_img.setImageDrawable(null);
                viewHolder.iv_point_img.setTag(-1);
                viewHolder.iv_point_img.setOnClickListener(null);
            }
        } else {
            viewHolder.iv_point_img.setImageDrawable(null);
            viewHolder.iv_point_img.setTag(-1);
            viewHolder.iv_point_img.setOnClickListener(null);
        }

        viewHolder.iv_zgd
                .setImageResource(checkPoint.formToProblem ? com.valdanix.personnel_standards.R.mipmap.ic_zgd_new
                        : com.valdanix.personnel_standards.R.mipmap.ic_rwd_white);

        // The delete icon and the prompt area are re-tagged on every bind, so a reused row reports
        // its current position.
        viewHolder.iv_delete.setTag(position);
        viewHolder.rl_operation_prompt.setTag(position);
        viewHolder.iv_delete.setOnClickListener(mOnClickListener);
        viewHolder.rl_operation_prompt.setOnClickListener(mOnClickListener);

        return convertView;
    }

    /**
     * One listener serves every clickable view in every row. It dispatches on the view id and uses
     * the Integer position stored in the tag.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int position = (Integer) v.getTag();
            // Skips the -1 tag that getView gives to thumbnails without photos.
            if (position >= 0) {
                switch (v.getId()) {
                    case com.valdanix.personnel_standards.R.id.iv_point_img:
                        // Neither callback is set, so there is nobody to show images to.
                        if (callback == null && mOperationCallback == null) {
                            break;
                        }
                        List<String> imageList3 = new ArrayList<String>();
                        // Server styles pass server photo ids to the viewer and every other style
                        // passes file paths, matching how the thumbnail was loaded.
                        for (PhotoLocalData photo : DataUtils.getPhotoListByJson(getItem(position).photos)) {
                            if (mCurrentStyle == Show_Style_Zzkh_Service_Record
                                    || mCurrentStyle == Show_Style_Zzkh_Service_Me)
                                imageList3.add(photo.id);
                            else
                                imageList3.add(photo.localPath);
                        }
                        // Each constructor sets only one of the two callbacks, so in practice just
                        // one of these calls runs.
                        if (callback != null) {
                            callback.showImages(imageList3);
                        }
                        if (mOperationCallback != null) {
                            mOperationCallback.showImages(imageList3);
                        }
                        break;
                    case R.id.iv_delete:
                        // Deletion goes through a confirmation dialog rather than happening at
                        // once.
                        showDeleteDialog(position);
                        break;
                    case com.valdanix.personnel_standards.R.id.tv_confirm:
                        if (mOperationCallback != null) {
                            mOperationCallback.confirmRecord(position);
                        }
                        break;
                    case com.valdanix.personnel_standards.R.id.tv_update:
                        if (mOperationCallback != null) {
                            mOperationCallback.update(position);
                        }
                        break;
                    case com.valdanix.personnel_standards.R.id.tv_zgd:
                        if (mOperationCallback != null) {
                            mOperationCallback.zgd(position);
                        }
                        break;
                    case com.valdanix.personnel_standards.R.id.rl_operation_prompt:
                        if (mOperationCallback != null) {
                            mOperationCallback.confirmPosition(position);
                        }
                        break;
                    case com.valdanix.personnel_standards.R.id.iv_zgd:
                        // The current formToProblem flag decides the action: a row that already
                        // has it gets the removal dialog, and any other row gets the add dialog.
                        CheckPoint checkPoint = getItem(position);
                        if (checkPoint.formToProblem) {
                            showDeleteZgdDialog(position);
                        } else {
                            showAddZgdInfoDialog(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The database row is deleted first. The in-memory list changes only if that delete succeeds;
     * on a DbException the row stays and the stack trace is printed.
     */
    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(context).setTitle("注意").setMessage("要删除该项评分吗?").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mDbUtils.delete(points.get(position));
                            // Removal by index shifts later rows up, and notifyDataSetChanged
                            // rebinds them so their tags match the new positions.
                            points.remove(position);
                            notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * A new ZgdView is built on each call, so the spinners reflect the tables at that moment. A
     * null view means a table is empty or was not read, and only a toast is shown.
     */
    protected void showAddZgdInfoDialog(final int position) {
        final ZgdView zgd = new ZgdView();
        View view = zgd.getView();
        if (view == null) {
            Toast.makeText(context, "数据异常!", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(context).setTitle("整改单").setView(view).setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            CheckPoint point = getItem(position);
                            // The array order is source id, source name, category id, category
                            // name, as built by ZgdView.getData.
                            String[] data = zgd.getData();
                            point.sourceParamId = data[0];
                            point.sourceParamName = data[1];
                            point.categoryParamId = data[2];
                            point.categoryParamName = data[3];

                            // 更新整改单状态
                            point.formToProblem = true;
                            try {
                                mDbUtils.saveOrUpdate(point);
                            } catch (DbException e) {
                                point.formToProblem = false;
                                e.printStackTrace();
                            } finally {
                                notifyDataSetChanged();
                            }

                        }
                    }).show();
        }
    }

    private void showDeleteZgdDialog(final int position) {
        new AlertDialog.Builder(context).setTitle("注意").setMessage("要删除该项整改单吗?")
                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPoint checkPoint = points.get(position);
                        // 更新整改单状态
                        checkPoint.formToProblem = false;
                        try {
                            mDbUtils.saveOrUpdate(checkPoint);
                        } catch (DbException e) {
                            // On a failed save the flag is restored without logging, and the list
                            // is refreshed in the finally block.
                            checkPoint.formToProblem = true;
                        } finally {
                            notifyDataSetChanged();
                        }
                    }
                }).show();
    }

    /**
     * Views are looked up once at inflation and stored as the row's tag.
     */
    private class ViewHolder {
        ImageView iv_point_img, iv_zgd, iv_delete;
        TextView tv_resource_name, tv_momo, tv_confirm_time, tv_score;
        View rl_operation_prompt, tv_confirm, tv_update, tv_zgd;
    }

    /**
     * The strings are server photo ids for styles 2 and 3, and local file paths otherwise.
     */
    public interface ShowImageCallBack {
        public void showImages(List<String> imageUrl);
    }

    /**
     * Every method except showImages receives the adapter position of the row that was clicked.
     */
    public interface OnItemOperationCallBack {

        public void confirmPosition(int position);

        public void zgd(int position);

        public void confirmRecord(int position);

        public void update(int position);

        public void showImages(List<String> imageUrl);

    }

    /**
     * Field initializers run in declaration order, so view is inflated before the two spinners are
     * looked up inside it.
     */
    private class ZgdView {
        private AdapterView.OnItemSelectedListener Listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                switch (arg0.getId()) {
                    case com.valdanix.personnel_standards.R.id.s_source:
                        // position1 tracks the source spinner and position2 the category spinner.
                        // Both start at 0, so the first entries are used if the user picks
                        // nothing.
                        position1 = arg2;
                        break;
                    case com.valdanix.personnel_standards.R.id.s_category:
                        position2 = arg2;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        };
        private int position1;
        private int position2;
        private String[] dataResource;
        private String[] dataCategory;
        private View view = mInflater.inflate(com.valdanix.personnel_standards.R.layout.view_add_zgd, null);
        private Spinner s_source = (Spinner) view.findViewById(com.valdanix.personnel_standards.R.id.s_source);
        private Spinner s_category = (Spinner) view.findViewById(com.valdanix.personnel_standards.R.id.s_category);
        private List<ProblemResource> resourceList;
        private List<ProblemCategory> categoryList;

        /**
         * A DbException is swallowed here and can leave either list null, which getView then
         * reports as null.
         */
        public ZgdView() {
            try {
                resourceList = mDbUtils.findAll(ProblemResource.class);
                categoryList = mDbUtils.findAll(ProblemCategory.class);
                // The name arrays follow list order, so a spinner index can be used directly as an
                // index into resourceList and categoryList in getData.
                dataResource = new String[resourceList.size()];
                for (int i = 0; i < resourceList.size(); i++) {
                    dataResource[i] = resourceList.get(i).parmName;
                }
                dataCategory = new String[categoryList.size()];
                for (int i = 0; i < categoryList.size(); i++) {
                    dataCategory[i] = categoryList.get(i).parmName;
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                        dataResource);
                s_source.setAdapter(adapter1);
                s_source.setOnItemSelectedListener(Listener);
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                        dataCategory);
                s_category.setAdapter(adapter2);
                s_category.setOnItemSelectedListener(Listener);
            } catch (DbException e) {
            }
        }

        public View getView() {
            // Returns null when either list is missing or empty, and the caller treats that as a
            // data error.
            return (resourceList == null || categoryList == null || resourceList.size() == 0 || categoryList.size() == 0) ? null
                    : view;
        }

        /**
         * Call this only after getView has returned non-null; otherwise the list lookups can fail.
         */
        public String[] getData() {
            String[] data = {resourceList.get(position1).id, resourceList.get(position1).parmName,
                    categoryList.get(position2).id, categoryList.get(position2).parmName};

            return data;
        }
    }
}
