/*
 * Single-line text editor screen that is started for result. openActivity packs the title, the
 * starting content, a maximum length and whether blank input is allowed into extras. initView
 * applies these to the EditText and adds a clear icon that is shown only while there is text.
 * onNext trims the input, refuses a blank value unless allowed, and returns the text under
 * REQUEST_REQUEST_TEXT with RESULT_OK.
 */
package com.bellalia.videolink.activity.me

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.bellalia.common.utils.ToastUtil
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.utils.Utils

class TextActivity : BaseTitleActivity() {

    companion object {
        /**
         * By default maxLength is -1, which means no limit, and isNull is false, so blank input is
         * rejected.
         */
        fun openActivity(activity: Activity, requestCode: Int, title:String, content:String = "",maxLength:Int = -1,isNull:Boolean = false) {
            val intent = Intent(activity, TextActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("content",content)
            intent.putExtra("maxLength",maxLength)
            intent.putExtra("isNull",isNull)
            activity.startActivityForResult(intent,requestCode)
        }
    }

    override fun getContentView(): View {
        return inflate(R.layout.activity_set_user_name)
    }

    override fun initView() {
        setBaseTitleColor(Color.WHITE)
        setBackIcon(R.mipmap.icon_back)
        setNextStr(Utils.getString(R.string.sure))
        setTitleStr(intent.getStringExtra("title"))
        val maxLength = intent.getIntExtra("maxLength",-1)
        // -1 skips the filter; a value such as 20 caps input at 20 characters, and this also
        // applies to the preset content set later in this method.
        if(maxLength != -1){
            findViewById<EditText>(R.id.et_name).filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The expression is true for both null and empty text, so the clear icon hides in
                // either case.
                findViewById<ImageView>(R.id.iv_claer).visibility = if(s?.isEmpty() != false) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        findViewById<ImageView>(R.id.iv_claer).setOnClickListener {
            findViewById<EditText>(R.id.et_name).setText("")
        }
        // The content is set after the watcher is added so the clear icon matches the preset text,
        // and the cursor is then moved to its end.
        val content = intent.getStringExtra("content")
        findViewById<EditText>(R.id.et_name).setText(content)
        findViewById<EditText>(R.id.et_name).setSelection(findViewById<EditText>(R.id.et_name).length())

    }

    override fun onNext() {
        super.onNext()
        val isNull = intent.getBooleanExtra("isNull",false)
        // Trimming means input of only spaces counts as empty, and the value returned to the
        // caller is the trimmed text.
        val text = findViewById<EditText>(R.id.et_name).text.trim()
        if(text.isEmpty() && !isNull){
            ToastUtil.show(mThis,getString(R.string.cannot_be_empty))
            return
        }
        // A new result Intent that shadows the activity's launch intent inside this method.
        val intent = Intent()
        intent.putExtra(REQUEST_REQUEST_TEXT,text.toString())
        setResult(RESULT_OK,intent)
        finish()
    }
}
