/*
 * Lets the user claim a prize for a draw by choosing one of their saved delivery addresses, and
 * manages that address list. The draw id comes from the launching intent. doGetData loads the
 * addresses, doCompelt rebuilds one row per address into layout, and submitData sends the draw id
 * with the id of the row at selectPosition. An add/edit dialog writes addresses through
 * game/setaddr. A chain of three single-choice dialogs fills in the province, city and area ids
 * from the local DBManager, sharing placeBean, addrIdArray and the three list fields.
 */
package cn.calrivio.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.MessageBean;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DBManager;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReceiveLotteryActivity extends BaseActivity {

    /**
     * Holds this activity for the anonymous listeners, where this refers to the listener instead.
     */
    private ReceiveLotteryActivity activity = this;
    /**
     * Addresses from the last load, in server order; the row at index i in layout shows the entry
     * at index i here.
     */
    private List<ModelBean> list;
    private String draw_id;
    private LinearLayout layout;
    /**
     * Index into list of the address the prize will be sent to, and the highlighted row; reset to
     * 0 after each save or delete so the reloaded list starts on its first row.
     */
    private int selectPosition = 0;
    /**
     * Local database used only to turn province, city and area ids into names and to list the
     * choices for the region dialogs; opened in init and closed in onDestroy.
     */
    private DBManager dbHelper;
    /**
     * True once at least one address has loaded; while false, closing the address dialog leaves
     * the whole activity, since there is nothing to pick.
     */
    private boolean isDesmiss = false;
    /**
     * Inverted flag for the dialog's default-address box: false means marked as default
     * (checkboxicon01, sent as default 1), true means not default (checkboxicon02, sent as 2).
     */
    private boolean isNotSelect = false;

    @Override
    protected int showView() {
        return R.layout.receivelottery;
    }

    @Override
    protected void init() {
        setBaseTitle("领取奖品");
        list = new ArrayList<ModelBean>();
        // Draw to claim, passed by the caller under ViewHelper.STRTYPE and sent unchanged in
        // submitData.
        draw_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
        layout = (LinearLayout) getViewId(R.id.layout);
        dbHelper = new DBManager(this);
        // The database must be open before any row or dialog asks it for region names.
        dbHelper.openDatabase();
        getViewId(R.id.submitbtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitData();
                    }
                });
        getViewId(R.id.add_addrmsg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddAddrView(1);
                    }
                });
    }

    /**
     * Claims the prize by sending draw_id and the id of the address at selectPosition to
     * game/getaward. The server's message in r.i is shown whenever a result arrives; only status
     * 200 closes the activity, so on failure the user stays on the screen and can retry or pick
     * another address.
     */
    private void submitData() {
        InputData input = new InputData();
        input.set("draw_id", draw_id);
        input.set("addrid", list.get(selectPosition).getString("id"));
        DM.process("game/getaward", input, new InputMdData(),
                new ITaskListener() {
                    @Override
                    public void taskFinished(ResultData result) {
                        if (result != null) {
                            Toast.makeText(
                                    activity,
                                    result.getModel("r").getString("i"),
                                    Toast.LENGTH_LONG).show();
                            if (result.getModel("r").getInt("s") == 200) {
                                activity.finish();
                            }
                        }
                    }
                }, activity);
    }

    @Override
    protected void doGetData(int type) {
        InputData input = new InputData();
        DM.process("game/myaddr", input, new InputMdData(),
                ListenerFactory.createListener(this), activity);
    }

    /**
     * Rebuilds the address list from a game/myaddr reply. A status other than 200 only raises a
     * toast; the old rows are still cleared and the reply's list, if any, is still shown.
     */
    @Override
    public void doCompelt(ResultData result) {
        if (result != null) {
            ModelBean data = result.getModel("r");
            if (data.getInt("s") != 200) {
                Toast.makeText(activity, data.getString("i"), Toast.LENGTH_LONG)
                        .show();
            }
            layout.removeAllViews();
            list.clear();
            this.isDesmiss = false;
            // With no saved address there is nothing to claim to, so the add dialog opens at once
            // with isDesmiss false, which makes its close buttons leave the activity.
            if (data.getList("list") == null
                    || data.getList("list").size() == 0) {
                showAddAddrView(1);
                return;
            }
            list = data.getList("list");
            isDesmiss = true;
            refreshView();
        }
    }

    /**
     * Builds one row for the address at position. The address text joins the province, city and
     * area names looked up by id, then the free-form detail, with no separators. Tapping the row
     * moves the selection, tapping select_pic opens the edit dialog for this address, and a long
     * press asks to delete it.
     */
    private View drawAddrItemView(final int position, final ModelBean bean) {
        View view = inflater.inflate(R.layout.addr_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView addrdetail = (TextView) view.findViewById(R.id.addrdetail);
        LinearLayout select_pic = (LinearLayout) view
                .findViewById(R.id.select_pic);
        TextView default_tx = (TextView) view.findViewById(R.id.default_tx);
        LinearLayout itemlayout = (LinearLayout) view
                .findViewById(R.id.itemlayout);
        LinearLayout selecticonbg = (LinearLayout) view
                .findViewById(R.id.selecticonbg);
        name.setText(bean.getString("name"));
        phone.setText(bean.getString("phone"));
        addrdetail.setText(dbHelper.getProvinceStr(bean.getString("province"))
                + dbHelper.getCityStr(bean.getString("city"))
                + dbHelper.getAreaStr(bean.getString("area"))
                + bean.getString("detail_addr"));

        // Status "1" marks the default address, which shows the default label.
        if (bean.getString("status").equals("1")) {
            default_tx.setVisibility(View.VISIBLE);
        } else {
            default_tx.setVisibility(View.GONE);
        }

        // The selected row gets a light grey background and its selection icon; the other rows are
        // white with the icon hidden.
        if (selectPosition == position) {
            itemlayout.setBackgroundColor(0xFFF2F2F2);
            selecticonbg.setVisibility(View.VISIBLE);
        } else {
            itemlayout.setBackgroundColor(0xFFFFFFFF);
            selecticonbg.setVisibility(View.GONE);
        }

        select_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAddrView(2, bean);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves by redrawing every row from list; removeAllViews comes first
                // because refreshView only appends.
                selectPosition = position;
                layout.removeAllViews();
                refreshView();
            }
        });
        // A long press offers deletion. Returning true consumes the press, so on release
        // Android does not also run the click handler.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeletTipPop(bean.getString("id"), null);
                return true;
            }
        });
        return view;
    }

    /**
     * Asks for confirmation, then on button 0 deletes the address idStr with game/setaddr type 2.
     * On status 200 it closes dialog when called from the edit dialog (null when called from a
     * row's long press), resets the selection and reloads. Otherwise it shows the server's message
     * and leaves everything open.
     */
    private void showDeletTipPop(final String idStr, final Dialog dialog) {
        PopupDialog.showConfirmWindow(this, "确定删除该收货人信息吗?", 18, null,
                new PopupDialog.IButtonClickListener() {
                    @Override
                    public void onDlgBtnClick(int buttonId, String getEdit) {
                        if (buttonId == 0) {
                            InputData input = new InputData();
                            input.set("type", 2);
                            input.set("id", idStr);
                            DM.process("game/setaddr", input,
                                    new InputMdData(), new ITaskListener() {
                                        @Override
                                        public void taskFinished(
                                                ResultData result) {
                                            if (result != null) {
                                                if (result.getModel("r")
                                                        .getInt("s") == 200) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                    selectPosition = 0;
                                                    doGetData(0);
                                                } else {
                                                    Toast.makeText(
                                                            activity,
                                                            result.getModel("r")
                                                                    .getString(
                                                                            "i"),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            }
                                        }
                                    }, activity);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Appends one row per address; callers clear layout first, or rows would be duplicated.
     */
    private void refreshView() {
        for (int i = 0; i < list.size(); i++) {
            layout.addView(drawAddrItemView(i, list.get(i)));
        }
    }

    /**
     * Province, city and area ids for the address in the open dialog, read by saveAddrData;
     * replaced with an empty bean for a new address, so the area check fails until a region is
     * chosen.
     */
    private ModelBean placeBean = new ModelBean();
    /**
     * Region text in the currently open dialog; the area step of the region chooser writes the
     * chosen names here.
     */
    private TextView placeinfo;

    private void showAddAddrView(int type) {
        showAddAddrView(type, null);
    }

    /**
     * Shows the full-width address dialog: type 2 edits bean and adds a delete action, and any
     * other type starts empty with the default box checked. isSelectAddr is cleared so that saving
     * keeps the ids already in placeBean unless a full province-city-area choice is made in this
     * dialog.
     */
    private void showAddAddrView(int type, final ModelBean bean) {
        isSelectAddr = false;
        final Dialog addrDialog = ViewHelper.getDialog(activity);
        addrDialog.setContentView(R.layout.addaddr);
        TextView title_tx = (TextView) addrDialog.findViewById(R.id.title_tx);
        final EditText edit_name = (EditText) addrDialog
                .findViewById(R.id.edit_name);
        final EditText edit_phone = (EditText) addrDialog
                .findViewById(R.id.edit_phonenum);
        final EditText edit_palcedetail = (EditText) addrDialog
                .findViewById(R.id.edit_palcedetail);
        final ImageView defaultpalce = (ImageView) addrDialog
                .findViewById(R.id.defaultpalce);
        placeinfo = (TextView) addrDialog.findViewById(R.id.placeinfo);
        RelativeLayout view = (RelativeLayout) addrDialog
                .findViewById(R.id.view);
        view.setLayoutParams(new LinearLayout.LayoutParams(winW,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (type == 2) {
            title_tx.setText("修改收货人信息");
            TextView title_right_tx = (TextView) addrDialog
                    .findViewById(R.id.title_right_tx);
            title_right_tx.setText("删除");
            title_right_tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeletTipPop(bean.getString("id"), addrDialog);
                }
            });
            edit_name.setText(bean.getString("name"));
            edit_phone.setText(bean.getString("phone"));
            edit_palcedetail.setText(bean.getString("detail_addr"));
            placeBean.set("province", bean.getString("province"));
            placeBean.set("city", bean.getString("city"));
            placeBean.set("area", bean.getString("area"));
            placeinfo.setText(dbHelper.getProvinceStr(bean
                    .getString("province"))
                    + dbHelper.getCityStr(bean.getString("city"))
                    + dbHelper.getAreaStr(bean.getString("area")));

            if (bean.getString("status").equals("1")) {
                isNotSelect = false;
                defaultpalce.setBackgroundResource(R.drawable.checkboxicon01);
            } else {
                isNotSelect = true;
                defaultpalce.setBackgroundResource(R.drawable.checkboxicon02);
            }
        } else {
            title_tx.setText("填写收货人信息");
            placeBean = new ModelBean();
            isNotSelect = false;
            defaultpalce.setBackgroundResource(R.drawable.checkboxicon01);
        }

        // Province names are built in provinceList order, so an index picked in the chooser maps
        // back to the same entry and its id.
        provinceList = dbHelper.getProvinceList();
        final String[] province = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            province[i] = provinceList.get(i).getName();
        }

        addrDialog.findViewById(R.id.selectplace).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSingleChoiceButton(1, "请选择省份", province);
                    }
                });

        addrDialog.findViewById(R.id.closed).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before any address exists, closing the form means giving up on the
                        // claim, so the activity finishes instead of just the dialog.
                        if (isDesmiss) {
                            addrDialog.dismiss();
                        } else {
                            activity.finish();
                        }
                    }
                });
        // Same rule as the close button.
        addrDialog.findViewById(R.id.back_icon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDesmiss) {
                            addrDialog.dismiss();
                        } else {
                            activity.finish();
                        }
                    }
                });

        // The row and the checkbox itself both flip the flag and its icon, so a tap on either has
        // the same effect.
        addrDialog.findViewById(R.id.defaultpalcelayout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNotSelect) {
                            defaultpalce
                                    .setBackgroundResource(R.drawable.checkboxicon01);
                        } else {
                            defaultpalce
                                    .setBackgroundResource(R.drawable.checkboxicon02);
                        }
                        isNotSelect = !isNotSelect;
                    }
                });

        defaultpalce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotSelect) {
                    defaultpalce
                            .setBackgroundResource(R.drawable.checkboxicon01);
                } else {
                    defaultpalce
                            .setBackgroundResource(R.drawable.checkboxicon02);
                }
                isNotSelect = !isNotSelect;
            }
        });
        addrDialog.findViewById(R.id.savebtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a completed three-step choice overwrites the region ids.
                        // addrIdArray indexes the lists loaded during that choice: picks {3, 0, 2}
                        // take the msgid of province 3, of city 0 of that province, and of area 2
                        // of that city.
                        if (isSelectAddr) {
                            placeBean.set(
                                    "province",
                                    provinceList.get(addrIdArray[0]).getMsgid()
                                            + "");
                            placeBean.set("city",
                                    cityList.get(addrIdArray[1]).getMsgid() + "");
                            placeBean.set(
                                    "area",
                                    areaList.get(addrIdArray[2]).getMsgid() + "");
                        }
                        // An existing address is updated by its id; a new one is sent with an
                        // empty id.
                        if (bean != null) {
                            saveAddrData(addrDialog, edit_name.getText()
                                    .toString(), edit_phone.getText()
                                    .toString(), edit_palcedetail.getText()
                                    .toString(), bean.getString("id"));
                        } else {
                            saveAddrData(addrDialog, edit_name.getText()
                                    .toString(), edit_phone.getText()
                                    .toString(), edit_palcedetail.getText()
                                    .toString(), "");
                        }
                    }
                });
        addrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Consuming the back key keeps the dialog open, so it closes only through its own
                // close, back, save or delete actions.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        addrDialog.show();
    }

    /**
     * Checks name, phone, detail and region in that order, stopping with a toast at the first
     * empty one, then sends game/setaddr with type 1. Name and detail are URI-encoded before
     * sending; phone and the region ids are not. The dialog stays open on failure and is dismissed
     * only after status 200, once the list reload has been requested.
     */
    private void saveAddrData(final Dialog dialog, String name, String phone,
            String detail, String addrId) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(detail)) {
            Toast.makeText(activity, "详细地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(placeBean.getString("area"))) {
            Toast.makeText(activity, "所在地不能为空", Toast.LENGTH_SHORT).show();
        } else {
            InputData input = new InputData();
            input.set("type", 1);
            input.set("id", addrId);
            input.set("name", Uri.encode(name));
            input.set("phone", phone);
            input.set("pid", placeBean.getString("province"));
            input.set("cityid", placeBean.getString("city"));
            input.set("aid", placeBean.getString("area"));
            input.set("postcode", "");
            input.set("detail", Uri.encode(detail));
            if (isNotSelect) {
                input.set("default", 2);
            } else {
                input.set("default", 1);
            }
            DM.process("game/setaddr", input, new InputMdData(),
                    new ITaskListener() {
                        @Override
                        public void taskFinished(ResultData result) {
                            if (result != null) {
                                if (result.getModel("r").getInt("s") == 200) {
                                    selectPosition = 0;
                                    doGetData(0);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(
                                            activity,
                                            result.getModel("r")
                                                    .getString("i"),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }, activity);
        }
    }

    /**
     * Set only when the area step of the region chooser finishes while placeinfo exists; each new
     * dialog and each chooser step clears it.
     */
    private boolean isSelectAddr = false;

    /**
     * Handles a pick in one step of the region chooser: index 1 is province, 2 city, 3 area. Each
     * step stores the chosen position in addrIdArray, keeps its dialog, and loads the next step's
     * choices from the database by the chosen item's msgid. The last step writes the three names
     * into placeinfo and closes all three dialogs.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {
        private int index;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (index) {
            case 1:
                addrIdArray[0] = which;
                // Single-choice dialogs stay open after a pick, so each one is kept here and
                // dismissed once the area is chosen.
                builder1 = dialog;
                if (cityList != null) {
                    cityList.clear();
                }
                cityList = dbHelper
                        .getCityList(provinceList.get(which).getMsgid());
                // Names are built in cityList order, so the index picked in the next step maps
                // back to the same entry.
                String[] province = new String[cityList.size()];
                for (int i = 0; i < cityList.size(); i++) {
                    province[i] = cityList.get(i).getName();
                }
                showSingleChoiceButton(2, "请选择城市", province);
                break;
            case 2:
                addrIdArray[1] = which;
                builder2 = dialog;
                if (areaList != null) {
                    areaList.clear();
                }
                areaList = dbHelper
                        .getAreaList(cityList.get(which).getMsgid());
                String[] province2 = new String[areaList.size()];
                for (int i = 0; i < areaList.size(); i++) {
                    province2[i] = areaList.get(i).getName();
                }
                showSingleChoiceButton(3, "请选择区县", province2);
                break;
            case 3:
                addrIdArray[2] = which;
                builder3 = dialog;
                if (placeinfo != null) {
                    isSelectAddr = true;
                    placeinfo.setText(provinceList.get(addrIdArray[0])
                            .getName()
                            + cityList.get(addrIdArray[1]).getName()
                            + areaList.get(addrIdArray[2]).getName());
                }
                dismissAlertDialog();
                break;
            }
        }
    }

    /**
     * Chosen positions in provinceList, cityList and areaList, in that order; they only match the
     * lists loaded during the same chooser run.
     */
    private int[] addrIdArray = new int[3];
    private DialogInterface builder1, builder2, builder3;
    private List<MessageBean> provinceList;
    private List<MessageBean> cityList;
    private List<MessageBean> areaList;

    /**
     * Opens one chooser step with no item preselected (-1). Clearing isSelectAddr at each step
     * means that if the chain is left unfinished, saving keeps the region ids already in
     * placeBean.
     */
    private void showSingleChoiceButton(int type, String title, String[] array) {
        isSelectAddr = false;
        ButtonOnClick buttonOnClick = new ButtonOnClick(type);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setSingleChoiceItems(array, -1, buttonOnClick);
        builder.show();
    }

    /**
     * Closes whichever chooser dialogs have been opened so far, skipping steps that never ran.
     */
    public void dismissAlertDialog() {
        if (builder1 != null) {
            builder1.dismiss();
        }
        if (builder2 != null) {
            builder2.dismiss();
        }
        if (builder3 != null) {
            builder3.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            dbHelper.closeDatabase();
        }
        super.onDestroy();
    }
}
