/*
 * Drives the certification form through a chain of dialogs and server callbacks. Choosing an area
 * walks the local address database from province to city to county, stopping early at any level
 * that has no children; setAddress then drops any hospital picked before. The hospital list for
 * that area is fetched under code 39227. Submission is two requests in order: the photo upload
 * reports under 39228, and only on code 0 does applyCertify run, whose reply arrives under 39229.
 * The photo itself comes in through the 2451 result of PhotoActivity because isEdit is false.
 */
package com.talmevan.medicineforum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4GetHospital;
import com.talmevan.medicineforum.db.AddressDBHelper;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EAddress;
import com.talmevan.medicineforum.entity.ECity;
import com.talmevan.medicineforum.entity.EHospitalList;
import com.talmevan.medicineforum.entity.EUploadImgList;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户认证
 * <p>选择地区（本地地址库：省 → 市 → 县）、所在医院（按地区向服务器查询）、填写真实姓名、上传证件照片，
 * 同意协议后先上传照片（updatePhoto），成功后提交认证申请（applyCertify）。
 * 提交成功以 RESULT_OK 返回，结果的参数中含 "success"。
 */
public class AuthenticationActivity extends PhotoActivity {

	private TextView areaTV, hospitalTV, negotiateTV;
	private EditText realNameET;
	private ImageView photoImage;
	private CheckBox negotiate;
	private Button start;
	private AddressDBHelper addressDBHelper;
	private XUtilsImageLoader imageLoader;
	/**
	 * 选中的省、市、县
	 */
	private EAddress address;
	/**
	 * 地区文字，如"广东省 广州市 天河区"
	 */
	private String areaText;
	/**
	 * 当前地区的医院
	 */
	private List<EHospitalList.EHospital> hospitals = new ArrayList<>();
	/**
	 * The hospital picked from hospitals; it is null until one is chosen and is cleared whenever
	 * the area changes, which blocks submission.
	 */
	private EHospitalList.EHospital hospital;
	/**
	 * 证件照片
	 */
	private File photoFile;
	/**
	 * The trimmed name kept from validation, so the 39228 callback can send the same value to
	 * applyCertify.
	 */
	private String realName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.authentication_layout);
		super.onCreate(savedInstanceState);
		initTitle("用户认证");
		// The certificate photo is uploaded as taken, not cropped, so it comes back through 2451.
		isEdit = false;
		addressDBHelper = new AddressDBHelper(this);
		imageLoader = new XUtilsImageLoader(this);
	}

	@Override
	protected void findViewId() {
		areaTV = (TextView) findViewById(R.id.authentication_area_tv_id);
		hospitalTV = (TextView) findViewById(R.id.auth_hospital_tv_id);
		realNameET = (EditText) findViewById(R.id.auth_realName_et_id);
		photoImage = (ImageView) findViewById(R.id.auth_head_image);
		negotiate = (CheckBox) findViewById(R.id.auth_ck_id);
		negotiateTV = (TextView) findViewById(R.id.authentication_negotiate_tv_id);
		start = (Button) findViewById(R.id.auth_start_btn_id);
	}

	@Override
	protected void findEvent() {
		negotiateTV.setText(Html.fromHtml("<font color=\"blue\">用户协议</font>"));
		findViewById(R.id.authentication_area_parent_id).setOnClickListener(this);
		findViewById(R.id.authentication_photo_parent_id).setOnClickListener(this);
		hospitalTV.setOnClickListener(this);
		negotiateTV.setOnClickListener(this);
		start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authentication_area_parent_id:
			chooseProvince();
			break;
		case R.id.auth_hospital_tv_id:
			// Hospitals are looked up by area, so an area must be chosen first; an area that ends
			// at city level sends an empty county name.
			if (address == null) {
				toast("请先选择地区");
			} else {
				show();
				getHospital(address.province.name, address.city.name,
						address.county != null ? address.county.name : "", 39227);
			}
			break;
		case R.id.authentication_photo_parent_id:
			showActionSheet();
			break;
		case R.id.authentication_negotiate_tv_id:
			Intent protocol = new Intent(this, ProtocolActivity.class);
			startActivityForResult(protocol, 2453);
			break;
		case R.id.auth_start_btn_id:
			startAuthentication();
			break;
		default:
			break;
		}
		// super.onClick runs for every view, including the ones already handled above.
		super.onClick(v);
	}

	/**
	 * 检查输入后上传证件照片，照片上传成功再提交认证
	 */
	private void startAuthentication() {
		realName = realNameET.getText().toString().trim();
		// The checks run in this order and only the first failing one shows a toast; for example,
		// an empty name with no area shows only the name message.
		if (TextUtils.isEmpty(realName)) {
			toast("请输入真实姓名");
		} else if (address == null) {
			toast("请选择地区");
		} else if (hospital == null) {
			toast("请选择医院");
		} else if (photoFile == null || !photoFile.exists()) {
			toast("请上传证件照片");
		} else if (!negotiate.isChecked()) {
			toast("请确认阅读协议");
		} else {
			// The dialog opened here stays up through both requests; it is dismissed only when the
			// upload fails under 39228 or when the 39229 reply arrives.
			showNoneCancel();
			authenticationHeaderImg(photoFile, 39228);
		}
	}

	/**
	 * 选择省份
	 */
	private void chooseProvince() {
		final List<ECity> provinces;
		try {
			// A database error ends the chooser with a toast instead of opening an empty dialog.
			provinces = addressDBHelper.queryProvinces();
		} catch (Exception e) {
			toast("地址数据加载失败");
			return;
		}
		showAddressDialog(provinces, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same list the dialog names were built from, so it maps
				// straight to the chosen province.
				chooseCity(provinces.get(which));
			}
		});
	}

	/**
	 * 选择城市
	 */
	private void chooseCity(final ECity province) {
		final List<ECity> cities;
		try {
			cities = addressDBHelper.queryCity(province.id);
		} catch (Exception e) {
			toast("地址数据加载失败");
			return;
		}
		// A province with no cities is final, and the area becomes the province alone.
		if (cities.isEmpty()) {
			setAddress(province, null, null);
			return;
		}
		showAddressDialog(cities, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				chooseCounty(province, cities.get(which));
			}
		});
	}

	/**
	 * 选择县/区；没有下级时地区到城市为止
	 */
	private void chooseCounty(final ECity province, final ECity city) {
		final List<ECity> counties;
		try {
			counties = addressDBHelper.queryCounty(city.id);
		} catch (Exception e) {
			toast("地址数据加载失败");
			return;
		}
		// A city without counties ends the choice at city level, for example "广东省 广州市".
		if (counties.isEmpty()) {
			setAddress(province, city, null);
			return;
		}
		showAddressDialog(counties, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setAddress(province, city, counties.get(which));
			}
		});
	}

	private void showAddressDialog(List<ECity> list, DialogInterface.OnClickListener listener) {
		// At the province stage an empty list ends here with the load-failure toast; the city and
		// county stages check for an empty list before calling this.
		if (list.isEmpty()) {
			toast("地址数据加载失败");
			return;
		}
		// Names are copied in list order, so the dialog index matches the list positions.
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.choose_address))
				.setItems(names, listener)
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	/**
	 * 设置选中的地区；地区变了，之前选的医院作废
	 */
	private void setAddress(ECity province, ECity city, ECity county) {
		address = new EAddress();
		address.province = province;
		// A province without cities stands for its own city level.
		address.city = city != null ? city : province;
		address.county = county;
		// A province chosen alone gives just its own name, with no trailing space.
		StringBuilder builder = new StringBuilder(province.name);
		if (city != null) {
			builder.append(" ").append(city.name);
		}
		if (county != null) {
			builder.append(" ").append(county.name);
		}
		areaText = builder.toString();
		areaTV.setText(areaText);
		// Clearing the hospital and its list forces a new lookup for the new area before the form
		// can be submitted.
		hospital = null;
		hospitals.clear();
		hospitalTV.setText("");
	}

	/**
	 * 显示医院列表
	 */
	private void showHospitalDialog() {
		// The adapter reads the same hospitals list, so which in the click handler maps directly
		// to an entry.
		Adapter4GetHospital adapter = new Adapter4GetHospital(this, hospitals, R.layout.get_hospital_item);
		new AlertDialog.Builder(this)
				.setTitle("选择医院")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hospital = hospitals.get(which);
						hospitalTV.setText(hospital.name);
					}
				})
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		// 医院列表
		case 39227: {
			// hospitals is replaced, not merged, so repeated lookups for one area do not grow the
			// list.
			dismiss();
			EHospitalList hospitalList = (EHospitalList) msg.obj;
			hospitals.clear();
			hospitals.addAll(hospitalList.hospitalList);
			if (hospitals.isEmpty()) {
				toast("该地区暂无医院信息");
			} else {
				showHospitalDialog();
			}
			break;
		}
		// 证件照片上传完成，提交认证申请
		case 39228: {
			BaseEntity entity = (BaseEntity) msg.obj;
			// Code 0 means the upload succeeded; the dialog stays up, and the area text, hospital
			// name and name go to applyCertify.
			if (entity.code == 0) {
				applyCertify(areaText, hospital.name, realName, 39229);
			} else {
				dismiss();
				toast(entity.message);
			}
			break;
		}
		// 认证申请已提交
		case 39229: {
			dismiss();
			BaseEntity entity = (BaseEntity) msg.obj;
			if (entity.code == 0) {
				toast(entity.message);
				Intent intent = new Intent();
				// The caller reads "success" from the result; onBackPressed then closes this
				// screen with RESULT_OK already set.
				intent.putExtra("success", true);
				setResult(RESULT_OK, intent);
				onBackPressed();
			} else {
				toast(entity.message);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored here but are still passed to the base class below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 协议已阅读
			case 2453:
				// ProtocolActivity reports acceptance in "protocol"; if that extra is missing, the
				// box is unchecked.
				negotiate.setChecked(data.getBooleanExtra("protocol", false));
				break;
			// 证件照片（PhotoActivity 交回的本地图片）
			case REQUEST_IMAGE_RESULT:
				// Only the first image is used, since the list PhotoActivity builds holds one
				// local file; its path becomes photoFile and the preview.
				EUploadImgList uploadImgList = (EUploadImgList) data.getExtras().getSerializable("image_key");
				if (uploadImgList != null && !uploadImgList.imgList.isEmpty()) {
					String path = uploadImgList.imgList.get(0).imgUrl;
					photoFile = new File(path);
					imageLoader.loadImage(path, photoImage, 0, 0, XUtilsImageLoader.PIC_TYPE_180x120, true);
				}
				break;
			default:
				break;
			}
		}
		// The base class also gets every result, including the 2451 result it sent itself, which
		// it ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
