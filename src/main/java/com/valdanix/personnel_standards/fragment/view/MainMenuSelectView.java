/*
 * Shows a menu page with five tabs: work, channel, message, book and personal. Each tab is an icon
 * and a title, and one tab at a time is shown as selected. The constructor builds the layout
 * through the base page, attaches this object as the click handler of every tab row and hides
 * three tabs when instant messaging is off. It then passes the work row to onClick so that tab
 * starts highlighted. onClick clears the old tab's highlight, highlights the new one, turns the
 * tab into a position index and sends that index to the registered OnSelectTabListener. Tabs other
 * than work respond only when the stored login flag is set.
 */
package com.valdanix.personnel_standards.fragment.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.view.BaseMenuPage;
import com.valdanix.util.SharePreferUtil;

/**侧滑菜单视图
 */
public class MainMenuSelectView extends BaseMenuPage implements View.OnClickListener{


    public ImageView iv_work_img;

    public ImageView iv_channel_img;

    public ImageView iv_msg_img;

    public ImageView iv_book_img;

    public ImageView iv_personal_img;

    /**
     * Read once from shared preferences in the constructor. When false, onClick refuses every tab
     * except work and shows a short toast instead.
     */
    private boolean isCommonLogin;

    /**
     * When false, the channel, message and book rows are hidden, and the personal tab reports
     * position 1 instead of 4.
     */
    private boolean isHasIm;



    /**
     * 作用：侧滑菜单视图
     * @param context 上下文对象
     * @param callback 功能描述为：activity的回调 主要用于访问子Activity之间的UI
     * @param isHasIm 功能描述为：判断是否加载即时通讯
     */
    public MainMenuSelectView(Activity context, IActivityOperationCallback callback,boolean isHasIm) {
        super(context, callback);

        // Must be assigned before initView, because initView reads it to decide which rows to
        // hide.
        this.isHasIm = isHasIm;

        initView(getView());

        mcontext = context;

        // Read before the first onClick below, which consults it for every tab other than work.
        isCommonLogin = SharePreferUtil.isCommonLogin(context);

        // Selects the work tab at start-up. mSelectId is still 0 here, which matches no case, so
        // nothing is cleared first. setListener cannot have been called on this new object from
        // outside yet, so normally no callback fires.
        onClick(getView().findViewById(R.id.ll_work_layout));

    }

    Context mcontext;

    private TextView tv_work_title;

    private TextView tv_channel_title;

    private TextView tv_msg_title;

    private TextView tv_book_title;

    private TextView tv_personal_title;


    private void initView(View view) {

        iv_work_img = (ImageView) view.findViewById(R.id.iv_work_img);

        tv_work_title = (TextView) view.findViewById(R.id.tv_work_title);

        iv_channel_img = (ImageView) view.findViewById(R.id.iv_channel_img);

        tv_channel_title = (TextView) view.findViewById(R.id.tv_channel_title);

        iv_msg_img = (ImageView) view.findViewById(R.id.iv_msg_img);

        tv_msg_title = (TextView) view.findViewById(R.id.tv_msg_title);

        iv_book_img = (ImageView) view.findViewById(R.id.iv_book_img);

        tv_book_title = (TextView) view.findViewById(R.id.tv_book_title);

        iv_personal_img = (ImageView) view.findViewById(R.id.iv_personal_img);

        tv_personal_title = (TextView) view.findViewById(R.id.tv_personal_title);

        view.findViewById(R.id.ll_work_layout).setOnClickListener(this);//工作
        view.findViewById(R.id.ll_channel_layout).setOnClickListener(this);//通道
        view.findViewById(R.id.ll_msg_layout).setOnClickListener(this);//消息
        view.findViewById(R.id.ll_book_layout).setOnClickListener(this);//通讯
        view.findViewById(R.id.ll_personal_layout).setOnClickListener(this);//个人

        // Only the personal and work rows stay visible in this mode. onClick remaps the personal
        // tab's index to match.
        if(!isHasIm){

            view.findViewById(R.id.ll_channel_layout).setVisibility(View.GONE);

            view.findViewById(R.id.ll_msg_layout).setVisibility(View.GONE);

            view.findViewById(R.id.ll_book_layout).setVisibility(View.GONE);


        }



    }

    /**
     * 切换tab监听
     */
    public interface OnSelectTabListener {
        /**
         * Receives the index computed in onClick: 0 work, 1 channel, 2 message, 3 book and 4
         * personal. Personal reports 1 when the instant messaging tabs are hidden.
         */
        public void onSelect(int clickId);
    }

    private OnSelectTabListener mOnSelectTabListener;

    public void setListener(OnSelectTabListener listener) {
        this.mOnSelectTabListener = listener;
    }

    @Override
    public int getViewContent() {
        return R.layout.main_menu_layout;
    }

    /**
     * Index last reported to the listener; it is the value passed to onSelect.
     */
    private int mSelectPosition;
    /**
     * View id of the highlighted tab row. It starts at 0, which matches no row id.
     */
    private int mSelectId;

    @Override
    public void onClick(View v) {

        // A repeated tap on the tab already highlighted is ignored. The channel row is the
        // exception: it passes on every tap, because it never becomes mSelectId.
        if (mSelectId != v.getId() || v.getId() == R.id.ll_channel_layout){

            if (v.getId()==R.id.ll_work_layout||isCommonLogin){
                // For the channel row the previous highlight and mSelectId are left as they are.
                // Only position 1 is reported below.
                if(v.getId()==R.id.ll_channel_layout){

                }else{
                    // Clears the highlight of the previously selected row; on the first call
                    // mSelectId is 0 and falls to default.
                    switch (mSelectId){

                        case R.id.ll_work_layout:

                            iv_work_img.setSelected(false);

                            tv_work_title.setSelected(false);

                            break;

                        case R.id.ll_channel_layout:

                            iv_channel_img.setSelected(false);

                            tv_channel_title.setSelected(false);

                            break;

                        case R.id.ll_msg_layout:

                            iv_msg_img.setSelected(false);

                            tv_msg_title.setSelected(false);

                            break;

                        case R.id.ll_book_layout:

                            iv_book_img.setSelected(false);

                            tv_book_title.setSelected(false);

                            break;

                        case R.id.ll_personal_layout:

                            iv_personal_img.setSelected(false);

                            tv_personal_title.setSelected(false);

                            break;
                        default:

                            break;
                    }
                    // Updated after clearing the old tab, so the next click knows which row to
                    // clear.
                    mSelectId = v.getId();
                }



                switch (v.getId()){

                    case R.id.ll_work_layout:

                        iv_work_img.setSelected(true);

                        tv_work_title.setSelected(true);
                        mSelectPosition = 0;

                        break;

                    case R.id.ll_channel_layout:

                        mSelectPosition = 1;

                        break;

                    case R.id.ll_msg_layout:

                        iv_msg_img.setSelected(true);

                        tv_msg_title.setSelected(true);

                        mSelectPosition = 2;

                        break;

                    case R.id.ll_book_layout:

                        iv_book_img.setSelected(true);

                        tv_book_title.setSelected(true);
                        mSelectPosition = 3;

                        break;

                    case R.id.ll_personal_layout:

                        iv_personal_img.setSelected(true);

                        tv_personal_title.setSelected(true);

                        // Without instant messaging only work and personal are visible, so
                        // personal is the second page. For example, a tap on personal reports 1
                        // instead of 4.
                        if (isHasIm){
                            mSelectPosition = 4;

                        }else{
                            mSelectPosition = 1;

                        }
                        break;


                    default:

                        break;
                }

                // The listener is optional; with none set, only the highlight changes.
                if (mOnSelectTabListener!=null){

                    mOnSelectTabListener.onSelect(mSelectPosition);
                }
            }else{
                // Reached when a tab other than work is tapped while the login flag is false; the
                // text says the feature cannot be used while offline.
                Toast.makeText(mContext,"此功能离线状态下不可使用",Toast.LENGTH_SHORT).show();
            }



        }
    }
}
