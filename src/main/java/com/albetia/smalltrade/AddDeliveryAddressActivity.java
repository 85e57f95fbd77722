/*
 * Screen for entering a delivery address, used both to create a new one and to edit an existing
 * one chosen by an "address_id" extra. Province, city and district are picked through
 * RegionListActivity launched for a result, and the returned ids are kept in fields until save.
 * Saving first runs local validation, then a worker thread calls UserDataManager to add or update.
 * Each background call posts its response code to the handler, which hides the progress dialog and
 * then shows a toast, closes the screen or fills the form.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.DeliveryAddressListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加收货信息页面
 * 
 */
public class AddDeliveryAddressActivity extends BaseDataActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Message "what" codes share one space with the region request codes below, so every value
	 * must stay distinct or handleMessage and onActivityResult would mix them up.
	 */
	private final int ADD_ADDRESS = 1;
	private final int GET_PROVINCE_LIST = 5;
	private final int GET_CITY_LIST = 6;
	private final int GET_DISTRICT_LIST = 7;
	private final int GET_ADDRESS = 3;
	private final int UPDATE_ADDRESS=4;
	private EditText nameEditText,phoneEditText,detailAddressEditText,
	postCodeEditText;
	private CheckBox checkBox;
	private TextView provinceTextView,cityTextView,districtTextView;
	private TextView saveTextView;
	private String user_id="";
	private String address_id="";
	/**
	 * Always "0" or "1"; kept in step with the checkbox by onCheckedChanged and sent as is to the
	 * server.
	 */
	private String is_defalut = "0";//0不设置为默认地址1设置为默认地址
	private String district_name="";
	private String district_id="";
	private String city_name="";
	private String city_id="";
	private String province_name="";
	private String province_id="";
	/**
	 * Written by the worker thread in getAddressInfo and read by setAddressInfo on the main
	 * thread, only after a GET_ADDRESS message with code 100.
	 */
	private DeliveryAddressListModel getModel;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Runs on the main thread. arg1 holds the code from JsonParse: -1 is treated as a network
		// error and 100 as success, and any other value takes the failure branch. The progress
		// dialog is dismissed first for every message, whatever its outcome.
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_ADDRESS:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.add_address_success);
					finish();
					break;
				default:
					showToast(R.string.add_address_failed);
					break;
				}
				break;
			case GET_ADDRESS:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					setAddressInfo();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case UPDATE_ADDRESS:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.update_su);
					finish();
					break;
				// For updates, code 101 closes nothing and shows no toast, so the user stays on
				// the form.
				case 101:
					//不提示
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			default:
				break;
			}
		}	
	};

	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_add_delivery_address, null);
		nameEditText = getView(view, R.id.et_delivery_name);
		phoneEditText = getView(view, R.id.et_info_phone);
		provinceTextView = getView(view, R.id.tv_privince);
		cityTextView = getView(view, R.id.tv_city);
		districtTextView = getView(view, R.id.tv_district);
		postCodeEditText = getView(view, R.id.et_post_code);
		detailAddressEditText = getView(view, R.id.et_detail_address);
		checkBox = getView(view, R.id.checkBox);
		saveTextView = getView(view, R.id.tv_save_delivery_info);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		
		// No extra means add mode, so the page is marked loaded at once; with an id the page waits
		// for getAddressInfo before showing the form.
		address_id = getIntent().getStringExtra("address_id");
		if(TextUtils.isEmpty(address_id)){
			titleBaseTextView.setText(R.string.add_delivery_info);
			onFirstLoadSuccess();
		}else{
			titleBaseTextView.setText(R.string.update_delivery_address);
			getAddressInfo();
		}
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
		provinceTextView.setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		districtTextView.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择省
		case R.id.tv_privince:
			// layer_id 1, 2 and 3 pick the picker level and pid is the parent id, so city lists
			// come from province_id and district lists from city_id.
			Intent province = new Intent(context, RegionListActivity.class);
			province.putExtra("layer_id", "1");
			province.putExtra("pid", "1");
			startActivityForResult(province,GET_PROVINCE_LIST);
			
			break;
		//选择市	
		case R.id.tv_city:			
			// Cities can only be listed once a province is shown, because province_id is their
			// parent.
			if(provinceTextView.getText().toString().trim().equals("")){
				showToast(R.string.province_is_empty);
			}else{
				Intent city = new Intent(context, RegionListActivity.class);
				city.putExtra("layer_id", "2");
				city.putExtra("pid", province_id);
				startActivityForResult(city,GET_CITY_LIST);
			}
			break;
		//选择区	
		case R.id.tv_district:
			if(provinceTextView.getText().toString().trim().equals("")||cityTextView.getText().toString().trim().equals("")){
				showToast(R.string.province_city_is_empty);
			}else{
				Intent county = new Intent(context, RegionListActivity.class);
				county.putExtra("layer_id", "3");
				county.putExtra("pid",city_id);
				startActivityForResult(county,GET_DISTRICT_LIST);
			}
			break;
		//保存信息	
		case R.id.tv_save_delivery_info:
			// Nothing is sent if validation fails; the stored address_id decides between update
			// and add, matching the mode chosen in initValues.
			if(checkDeliveryAddress()){
				if(TextUtils.isEmpty(address_id)){
					addAddress();
				}else{
					updateAddress();
				}
			}
			break;
		//顶部返回	
			
		case R.id.tv_base_top_back:
			// Asks for confirmation before leaving: the first listener closes the dialog and the
			// screen, the second only closes the dialog.
			DialogUtils.showOptionDialog(context, getString(R.string.exit_no_save),0, new OnOptionDialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
					finish();
				}
			}, new OnOptionDialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
				}
			}, true);			
			break;			
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			is_defalut ="1";
		}else{
			is_defalut="0";
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, leave all ids and labels
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case GET_PROVINCE_LIST:
						String area_id =	data.getStringExtra("area_id");
						Log.i("xiao", "area_id=="+area_id);
						// The province picker can return a comma list of ids. For example "p,c,d"
						// splits into three parts and sets province, city and district ids
						// together. Any other count keeps the ids set earlier, though the label
						// still changes.
						String [] area = area_id.split(",");
						if(area.length ==3){
							province_id = area[0];
							city_id = area[1];
							district_id = area[2];
						}
						provinceTextView.setText(data.getStringExtra("area_name"));
						break;
						
				case GET_CITY_LIST:
					// Only a different city resets the district: district_id and its label are
					// cleared so a district from the old city is never saved with the new one.
					// Picking the same city again keeps the district.
					if(!city_id.equals(data.getStringExtra("city_id"))){
						city_id =	data.getStringExtra("city_id");
						city_name =	data.getStringExtra("city_name");
						cityTextView.setText(city_name);
						district_id ="";
						districtTextView.setText("");
					}
						break;
				case GET_DISTRICT_LIST:
					district_id =	data.getStringExtra("district_id");
					district_name =	data.getStringExtra("district_name");
					districtTextView.setText(district_name);
						break;

				default:
					break;
			}
		}
	}
	
	/**
	 * 显示地址信息
	 */
	private void setAddressInfo(){
		// Province, city and district names are joined into the province label, which is the field
		// checkDeliveryAddress tests for the area.
		nameEditText.setText(getModel.getConsignee());
		phoneEditText.setText(getModel.getTelphone());
		provinceTextView.setText(getModel.getProvince_name()+getModel.getCity_name()+getModel.getDistrict_name());
		postCodeEditText.setText(getModel.getZip_code());
		detailAddressEditText.setText(getModel.getAddress_detail());
		province_id=getModel.getProvince_id();
		city_id = getModel.getCity_id();
		district_id=getModel.getDistrict_id();
		is_defalut=getModel.getIs_default();
		// Setting the checkbox fires onCheckedChanged, which writes the same value back into
		// is_defalut.
		if(is_defalut.equals("1")){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
	}
	
	/**
	 * 获取地址信息
	 */
	public void getAddressInfo() {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request runs off the main thread, and the result only reaches the UI through
				// the handler message below.
				String result = UserDataManager.getUserAddress(address_id);
				Log.i("chh", "获取地址信息==="+result);
				int code = JsonParse.getResponceCode(result);
				// The model is parsed before the message is sent, so it is ready when the handler
				// reaches setAddressInfo.
				getModel =ModelUtils.getModel("code", "result", DeliveryAddressListModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what =GET_ADDRESS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 修改收货地址
	 */
	public void updateAddress() {
		showProgressDialog(R.string.updating_address);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Form values are read when the thread runs, not when save was tapped.
				String consignee = nameEditText.getText().toString().trim();
				String telphone = phoneEditText.getText().toString().trim();
				String address_detail = detailAddressEditText.getText().toString().trim();
				String zip_code = postCodeEditText.getText().toString().trim();
				// The user id is read again on each save and sent with the address ids chosen in
				// onActivityResult.
				user_id = UserInfoUtils.getUserInfo(context, "user_id");
				Log.i("chh", "consignee=="+consignee);
				Log.i("chh", "telphone=="+telphone);
				Log.i("chh", "address_detail=="+address_detail);
				Log.i("chh", "zip_code=="+zip_code);
				Log.i("chh", "is_defalut=="+is_defalut);
				Log.i("chh", "district_id=="+district_id);
				Log.i("chh", "city_id=="+city_id);
				Log.i("chh", "province_id=="+province_id);
				Log.i("chh", "address_id=="+address_id);
				// The order of arguments differs from addAddress; user_id comes first here, and
				// address_id last names the record to change.
				String result = UserDataManager.updateAddress(user_id, is_defalut, zip_code,
						address_detail, district_id, city_id, province_id, "1", telphone, consignee, address_id);
				Log.i("chh", "修改收货地址==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_ADDRESS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 添加收货地址
	 */
	public void addAddress() {
		showProgressDialog(R.string.adding_address);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String consignee = nameEditText.getText().toString().trim();
				String telphone = phoneEditText.getText().toString().trim();
				String address_detail = detailAddressEditText.getText().toString().trim();
				String zip_code = postCodeEditText.getText().toString().trim();
				user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// The fixed "1" is passed in the same position as in updateAddress.
				String result = UserDataManager.addAddress(is_defalut, zip_code,address_detail, district_id, city_id, province_id, "1", telphone, consignee,user_id);
				Log.i("chh", "添加收货地址==="+result);
				Log.i("chh", "isdefault==="+is_defalut);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_ADDRESS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * 收货信息的验证
	 * @return
	 */
	private boolean checkDeliveryAddress() {
		// Checks run in form order and stop at the first failure, each showing its own toast, so
		// the user sees one message at a time.
		String consignee = nameEditText.getText().toString().trim();
		String telphone = phoneEditText.getText().toString().trim();
		String address = detailAddressEditText.getText().toString().trim();
		String zipcode = postCodeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(consignee)) {
			TipUtils.showToast(context, R.string.consignee_is_empty);
			return false;
		}
		if (TextUtils.isEmpty(telphone)) {
			TipUtils.showToast(context, R.string.phone_is_empty);
			return false;
		}
		if(!isMobileNO(telphone)){
			showToast(R.string.phone_format);
			return false;
		}
		// The area counts as filled once the province label has text; city and district labels are
		// not checked.
		if (TextUtils.isEmpty(provinceTextView.getText().toString().trim())) {
			TipUtils.showToast(context, R.string.area_is_empty);
			return false;
		}
		if (TextUtils.isEmpty(zipcode)) {
			TipUtils.showToast(context, R.string.post_code_is_empty);
			return false;
		}
		if(!isZipcode(zipcode)){
			showToast(R.string.zipcode_format_error);
			return false;
		}
		if (TextUtils.isEmpty(address)) {
			TipUtils.showToast(context, R.string.input_detail_address);
			return false;
		}
		return true;
	}
	
	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobiles) {
		// Needs "1" then exactly ten digits, 11 in all: "10000000000" passes, while "2000000000"
		// or a 12-digit number fails.
		Pattern p = Pattern.compile("^1[0-9]{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * 验证邮政编码格式
	 * @param zipcode
	 * @return
	 */
	public boolean isZipcode(String zipcode){
		
		// matches() tests the whole string, so only six digits with a non-zero first one pass:
		// "100000" is accepted, while "010000" and "1000000" are rejected.
		Pattern p = Pattern.compile("^[1-9]\\d{5}(?!\\d)$");
		Matcher m = p.matcher(zipcode);
		return m.matches();
	}
	
}
