/*
 * Runs a password-change screen with three password fields, an error label under each, and a
 * submit button. Editing a field clears that field's error. Pressing submit runs validate, which
 * checks every rule and marks every failing field. Only when all checks pass does it send a JSON
 * update through KaroUserService. On success, the "From" argument picks the next step: a profile
 * caller gets a refreshed in-memory password and a "Success" callback, while any other caller
 * clears local data and opens the login screen.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroLoginActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.managerclass.KaroCacheManager
import com.sytenor.karonew.services.DBService.KaroUserService

import java.util.HashMap

import org.json.JSONObject

class KaroPasswordChangeFragment() : KaroUIBindBaseFragment() {

    lateinit var mEdtTxtCurPswd: KaroEditText
    lateinit var mErrorTxtCurPswd: KaroTextView
    lateinit var mEdtTxtNewPswd: KaroEditText
    lateinit var mErrorTxtNewPswd: KaroTextView
    lateinit var mEdtTxtConfirmPswd: KaroEditText
    lateinit var mErrorTxtConfirmPswd: KaroTextView
    lateinit var mBtnSubmit: KaroButton

    /**
     * Defaults to an empty string, so unless the arguments carry exactly "profile", a successful
     * change takes the log-out-and-login branch.
     */
    var mStrFrom: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View = inflater.inflate(R.layout.fragment_password_change, container, false)

        // Any exception during view lookup or listener wiring is only printed, and the inflated
        // view is still returned.
        try {
            mEdtTxtCurPswd = view.findViewById(R.id.edtTxtCurPswd)
            mErrorTxtCurPswd = view.findViewById(R.id.errorCurPswd)
            mEdtTxtNewPswd = view.findViewById(R.id.edtTxtNewPswd)
            mErrorTxtNewPswd = view.findViewById(R.id.errorNewPswd)
            mEdtTxtConfirmPswd = view.findViewById(R.id.edtTxtConfirmPswd)
            mErrorTxtConfirmPswd = view.findViewById(R.id.errorConfirmPswd)
            mBtnSubmit = view.findViewById(R.id.button)

            // When arguments exist, they must hold a "From" string; otherwise the !! throws, the
            // catch below takes over, and every step after this one is skipped, including the
            // submit listener.
            arguments?.let {
                mStrFrom = it.getString("From")!!
            }

            mBtnSubmit!!.setOnClickListener {
                validate()
            }

            // The three watchers only act in afterTextChanged, so they run once per edit, whether
            // a character is typed or deleted.
            mEdtTxtCurPswd!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // Hides the current-password error as soon as the user edits that field, so a
                // message from a previous validate does not linger.
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(
                        mContext!!,
                        mErrorTxtCurPswd!!,
                        mEdtTxtCurPswd!! as View
                    )
                }

            })

            mEdtTxtNewPswd!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(
                        mContext!!,
                        mErrorTxtNewPswd!!,
                        mEdtTxtNewPswd!! as View
                    )
                }

            })

            mEdtTxtConfirmPswd!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(
                        mContext!!,
                        mErrorTxtConfirmPswd!!,
                        mEdtTxtConfirmPswd!! as View
                    )
                }

            })


        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }


    /**
     * Each rule is checked on its own, and the shared valid flag only ever moves from true to
     * false, so one press can show errors on several fields at once; the request is sent only if
     * no rule failed.
     */
    fun validate() {
        try {
            val strCurPswd: String? = mEdtTxtCurPswd!!.text.toString()
            val strNewPswd: String? = mEdtTxtNewPswd!!.text.toString()
            val strConfirmPswd: String? = mEdtTxtConfirmPswd!!.text.toString()
            var valid = true

            //validate current password
            if (strCurPswd!! == "") {
                LayoutUtility.showError(
                    mContext!!,
                    mErrorTxtCurPswd!!,
                    mEdtTxtCurPswd!! as View,
                    getString(R.string.password_change_cur_pswd_error1)
                )
                valid = false
            } else if (strCurPswd != KaroAppController.getInstance().loggedInUserPassword) {
                LayoutUtility.showError(
                    mContext!!,
                    mErrorTxtCurPswd!!,
                    mEdtTxtCurPswd!! as View,
                    getString(R.string.password_change_cur_pswd_error2)
                )
                valid = false
            }

            //validate new password
            if (strNewPswd!! == "") {
                LayoutUtility.showError(
                    mContext!!,
                    mErrorTxtNewPswd!!,
                    mEdtTxtNewPswd!! as View,
                    getString(R.string.password_change_new_pswd_error)
                )
                valid = false
            }

            //validate confirm password
            if (strConfirmPswd!! == "") {
                LayoutUtility.showError(
                    mContext!!,
                    mErrorTxtConfirmPswd!!,
                    mEdtTxtConfirmPswd!! as View,
                    getString(R.string.password_change_confirm_pswd_error)
                )
                valid = false
            }

            //check currently entered pswd not equal to new pswd
            if (strNewPswd!! == strCurPswd) {
                LayoutUtility.showError(
                    mContext!!,
                    mErrorTxtNewPswd!!,
                    mEdtTxtNewPswd!! as View,
                    getString(R.string.password_change_old_and_new_pswd_error)
                )
                valid = false
            }

            //check new pswd matches confirm pswd
            if (strNewPswd!! != strConfirmPswd!!) {
                LayoutUtility.showError(
                    mContext!!,
                    mErrorTxtConfirmPswd!!,
                    mEdtTxtConfirmPswd!! as View,
                    getString(R.string.password_change_matching_pswd_error)
                )
                valid = false
            }


            if (valid) {

                try {
                    // Reaching this point means the new and confirm values are equal, so sending
                    // strConfirmPswd as new_pwd is the same as sending the new password.
                    val params: HashMap<String, String> = HashMap()
                    val obj = JSONObject()
                    obj.put("user_id", loggedInUserID)
                    obj.put("old_pwd", strCurPswd)
                    obj.put("new_pwd", strConfirmPswd)
                    // The whole JSON object is serialised to one string and sent as a single
                    // "update_json" parameter, not as separate form fields.
                    params.put("update_json", obj.toString())


                    KaroUserService(mContext!!).updatePassword(
                        params,
                        mContext!!,
                        object :
                            KaroIResponseHandler {
                            override fun onSuccess(data: Any) {
                                // The exact-match comparison with "profile" decides whether the
                                // user stays signed in or is sent back to login.
                                if (mStrFrom == "profile") {
                                    // Updating the cached password means the next current-password
                                    // check in validate compares against the new value; skipping
                                    // this would reject the password the user just set.
                                    KaroAppController.getInstance()
                                        .loggedInUserPassword = strConfirmPswd

                                    notifyChanged()

                                    KaroUtility.showToast(
                                        mContext!!,
                                        "Password Changed Successfully")

                                    // Calls enableBtn on the submit button on the profile path;
                                    // the login path does not call it.
                                    LayoutUtility.enableBtn(mBtnSubmit!!)

                                    // mListener is force-unwrapped, so the profile path expects
                                    // the host to have set a listener.
                                    mListener!!.onClick("Success")
                                } else {
                                    // This path does not touch the cached password; it clears all
                                    // local data through KaroCacheManager and then starts
                                    // KaroLoginActivity, so the user has to sign in again with the
                                    // new password.
                                    try {
                                        KaroUtility.showToast(
                                            mContext!!,
                                            "Password changed successfully Log Back in"
                                        )
                                        KaroCacheManager.getInstance().clearAllLocalData()
                                        val intent =
                                            Intent(mContext, KaroLoginActivity::class.java)
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            // Calls enableBtn and hideProgressDialog, then shows whatever the
                            // service passed, turned into text with toString, in an ordinary
                            // snackbar.
                            override fun onNoData(data: Any) {
                                LayoutUtility.enableBtn(mBtnSubmit!!)
                                LayoutUtility.hideProgressDialog()
                                KaroUtility.showSnackBar(mContext!!, data.toString())
                            }

                            // Same clean-up calls as onNoData, but the message goes through the
                            // error-styled snackbar helper instead.
                            override fun onFail(data: Any) {
                                LayoutUtility.enableBtn(mBtnSubmit!!)
                                LayoutUtility.hideProgressDialog()
                                KaroUtility.showErrorMsgSnackBar(mContext!!, data.toString())
                            }

                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
