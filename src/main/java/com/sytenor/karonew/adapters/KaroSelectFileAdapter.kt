package com.sytenor.karonew.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.MediaUtility

import java.util.ArrayList

/**
 * Rows of the file pick screens (crop, drafts): each file's name with a check mark. Without
 * selFiles every row is checked and a tap does nothing; with it a tap adds or removes the file
 * (without isMultiSelect the file replaces the one chosen before).
 */
class KaroSelectFileAdapter(ctx: Context, files: ArrayList<String>, selFiles: ArrayList<String>?, isMultiSelect: Boolean = false) : RecyclerView.Adapter<KaroSelectFileAdapter.ViewHolder>() {

    private var mContext: Context = ctx
    private var mFiles: ArrayList<String> = files
    var mSelFiles: ArrayList<String>? = selFiles
    private var mIsMultiSelect = isMultiSelect

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.template_filter_checkbox, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val strPath = mFiles[position]
        holder.chkBx.setTxt(MediaUtility.getFileName(strPath))
        LayoutUtility.setChkBxStyle(mContext, holder.chkBx, mSelFiles?.contains(strPath) ?: true)
        holder.itemView.setOnClickListener { onSelect(strPath) }
    }

    fun onSelect(strPath: String) {
        val selFiles = mSelFiles ?: return
        if (selFiles.contains(strPath)) {
            selFiles.remove(strPath)
        } else {
            if (!mIsMultiSelect) selFiles.clear()
            selFiles.add(strPath)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mFiles.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var chkBx: KaroCheckBox = itemView.findViewById(R.id.checkbox)
    }
}
