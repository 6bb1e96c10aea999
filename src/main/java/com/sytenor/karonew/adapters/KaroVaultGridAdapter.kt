package com.sytenor.karonew.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.models.KaroVaultFileModel

import java.util.ArrayList

import org.json.JSONObject

/**
 * Grid cells of the vault screens: a picture, the name, the date and a star. The screen that owns
 * the grid does the work behind each cell through the listeners: it marks or unmarks a favourite,
 * opens the entry, and loads a file's picture.
 */
class KaroVaultGridAdapter(list: ArrayList<KaroVaultFileModel>, ctx: Context) : RecyclerView.Adapter<KaroVaultGridAdapter.ViewHolder>() {

    private var mList: ArrayList<KaroVaultFileModel> = list
    private var mContext: Context = ctx
    private var mAddFavouriteListener: AddFavouriteListener? = null
    private var mRemoveFavouriteListener: RemoveFavouriteListener? = null
    private var mItemClickListener: ItemClickListener? = null
    private var mImageSetListener: ImageSetListener? = null

    interface AddFavouriteListener {
        fun onAddFavourite(position: Int, obj: JSONObject)
    }

    interface RemoveFavouriteListener {
        fun onRemoveFavourite(position: Int, obj: JSONObject)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    interface ImageSetListener {
        fun onSetImage(position: Int, model: KaroVaultFileModel, img: ImageView)
    }

    fun addFavouriteListener(listener: AddFavouriteListener) {
        mAddFavouriteListener = listener
    }

    fun removeFavouriteListener(listener: RemoveFavouriteListener) {
        mRemoveFavouriteListener = listener
    }

    fun itemClickListener(listener: ItemClickListener) {
        mItemClickListener = listener
    }

    fun setImageListener(listener: ImageSetListener) {
        mImageSetListener = listener
    }

    /**
     * The screens rebuild or replace their model list, so the adapter takes the current one before
     * it is notified.
     */
    fun setData(list: ArrayList<KaroVaultFileModel>, ctx: Context) {
        mList = list
        mContext = ctx
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.row_vault_grid, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val model = mList[position]
            holder.txtName.setTxt(model.name ?: "")
            holder.txtDate.setTxt(model.date ?: "")

            // Folders have no file behind them, so only a file asks its screen for a picture.
            if (model.type.equals("FOLDER")) {
                holder.imgFile.setImageResource(android.R.drawable.ic_menu_agenda)
            } else {
                holder.imgFile.setImageResource(R.drawable.photo_img)
                mImageSetListener?.onSetImage(position, model, holder.imgFile)
            }

            val isFavourite = isFavourite(model)
            holder.imgStar.setImageResource(
                if (isFavourite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
            )

            // The star asks the screen to change the favourite; the screen reloads the list once
            // the server has stored it, and the star follows the new "is_favorite".
            holder.imgStar.setOnClickListener {
                try {
                    val pos = holder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        val obj = getFavouriteObj(mList[pos])
                        if (isFavourite(mList[pos])) {
                            mRemoveFavouriteListener?.onRemoveFavourite(pos, obj)
                        } else {
                            mAddFavouriteListener?.onAddFavourite(pos, obj)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mItemClickListener?.onItemClick(pos)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * "is_favorite" comes as "1" or "true" for a starred entry.
     */
    private fun isFavourite(model: KaroVaultFileModel): Boolean {
        val fav = model.favorite ?: ""
        return fav == "1" || fav.equals("true", true)
    }

    /**
     * The favourite record the screens send as "vault_favorite_json": the entry and the signed-in
     * user.
     */
    private fun getFavouriteObj(model: KaroVaultFileModel): JSONObject {
        val obj = JSONObject()
        obj.put("vault_id", model.vaultID)
        obj.put("user_id", KaroAppController.getInstance().loggedInUserID)
        return obj
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgFile: ImageView = itemView.findViewById(R.id.imgFile)
        var imgStar: ImageView = itemView.findViewById(R.id.imgStar)
        var txtName: KaroTextView = itemView.findViewById(R.id.txtName)
        var txtDate: KaroTextView = itemView.findViewById(R.id.txtDate)
    }
}
