/*
 * Opens a bottom sheet for choosing a province, then a city, then a district, in three steps
 * backed by one RecyclerView and three adapters. Radio tabs across the top show the levels picked
 * so far, and switching tabs swaps the list's adapter. Clicking an item names its tab, opens the
 * next tab and requests the child areas by that item's code from the same endpoint. The province
 * list is loaded as soon as the dialog is built. Clicking a district passes all three selections
 * to the listener and closes the sheet.
 */
package com.bellalia.videolink.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.videolink.R
import com.bellalia.videolink.adapter.SelectAddressAdapter
import com.bellalia.videolink.entity.AddressInfo
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.videolink.utils.http.Utils

class SelectAddressDialog(val context: Context) {

    private var dialog = Dialog(context, R.style.common_dialog)
    private val provinceAdapter = SelectAddressAdapter()
    private val cityAdapter = SelectAddressAdapter()
    private val districtAdapter = SelectAddressAdapter()
    /**
     * Defaults to a no-op, so picking a district before a listener is set only closes the dialog.
     */
    var listener: ((province: AddressInfo, city: AddressInfo, district: AddressInfo) -> Unit) = { _, _, _ -> }

    private lateinit var rgAddress: RadioGroup
    private lateinit var rvAddress: RecyclerView
    private lateinit var rbProvince: RadioButton
    private lateinit var rbCity: RadioButton
    private lateinit var rbDistrict: RadioButton

    init {
        View.inflate(context, R.layout.dialog_select_address, null).apply {
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
            rgAddress = findViewById(R.id.rg_address)
            rvAddress = findViewById(R.id.rv_address)
            rbProvince = findViewById(R.id.rb_province)
            rbCity = findViewById(R.id.rb_city)
            rbDistrict = findViewById(R.id.rb_district)

            dialog.setContentView(this)
            dialog.window?.apply {
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawable(null)
                decorView.setPadding(0, 0, 0, 0)
                attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    // The sheet is 70% of the screen height; on a 2000 px screen it is 1400 px
                    // tall.
                    height = (Utils.getHeightPixels() * 0.7f).toInt()
                    setAttributes(this)
                }
            }
        }

        // Going back to an earlier tab hides the later tabs and clears their checked items, so a
        // stale city or district cannot be submitted. Checking the district tab matches no branch
        // here, so its adapter is set only when the district data arrives.
        rgAddress.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                rbProvince.id -> {
                    rvAddress.adapter = provinceAdapter
                    rbCity.visibility = View.GONE
                    rbDistrict.visibility = View.GONE
                    cityAdapter.clearCheck()
                    districtAdapter.clearCheck()
                }
                rbCity.id -> {
                    rvAddress.adapter = cityAdapter
                    rbDistrict.visibility = View.GONE
                    districtAdapter.clearCheck()
                }
            }
        }

        rvAddress.layoutManager = LinearLayoutManager(context)
        rvAddress.adapter = provinceAdapter
        provinceAdapter.setOnItemClickListener { _, _, province ->
            rbProvince.text = province.name
            // Checking the city tab first runs the tab listener above, which shows cityAdapter,
            // still holding any old list, and clears the district check until getCityData replaces
            // the data.
            rgAddress.check(rbCity.id)
            rbCity.visibility = View.VISIBLE
            rbCity.text = Utils.getString(R.string.please_choose)
            rbDistrict.visibility = View.GONE
            getCityData(province.code)
        }

        cityAdapter.setOnItemClickListener { _, _, city ->
            rbCity.text = city.name
            rgAddress.check(rbDistrict.id)
            rbDistrict.visibility = View.VISIBLE
            rbDistrict.text = Utils.getString(R.string.please_choose)
            getDistrictData(city.code)
        }

        districtAdapter.setOnItemClickListener { _, _, _ ->
            listener(provinceAdapter.getAddressInfo(), cityAdapter.getAddressInfo(), districtAdapter.getAddressInfo())
            dismiss()
        }

        getProvinceData()
    }

    fun setOnSelectAddressListener(listener: (province: AddressInfo, city: AddressInfo, district: AddressInfo) -> Unit) {
        this.listener = listener
    }

    fun getProvinceData() {
        // This request sends no id, unlike the city and district requests, and its result fills
        // the top level of the list.
        OkHttpUtils.post(context, "/drugorg/basedata/getAreasByPcode")
                .execute(object : CommonCallBack<List<AddressInfo>>() {
                    override fun onSuccess(result: List<AddressInfo>, resultCode: Int, resultMsg: String?) {
                        provinceAdapter.setData(result)
                    }
                })
    }

    fun getCityData(code: Int) {
        OkHttpUtils.post(context, "/drugorg/basedata/getAreasByPcode")
                .params("id", code)
                .execute(object : CommonCallBack<List<AddressInfo>>() {
                    override fun onSuccess(result: List<AddressInfo>, resultCode: Int, resultMsg: String?) {
                        cityAdapter.setData(result)
                        // The adapter is set again after the data arrives, so the new city list
                        // shows even if the user has changed tabs in the meantime.
                        rvAddress.adapter = cityAdapter
                    }
                })
    }

    fun getDistrictData(code: Int) {
        OkHttpUtils.post(context, "/drugorg/basedata/getAreasByPcode")
                .params("id", code)
                .execute(object : CommonCallBack<List<AddressInfo>>() {
                    override fun onSuccess(result: List<AddressInfo>, resultCode: Int, resultMsg: String?) {
                        districtAdapter.setData(result)
                        rvAddress.adapter = districtAdapter
                    }
                })
    }

    /**
     * The isShowing check makes repeated show calls do nothing.
     */
    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * The isShowing check makes dismiss safe to call twice, for example from the close button and
     * a district click.
     */
    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
