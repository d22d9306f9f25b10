/*
 * Adapts a list of UserModel addresses to a RecyclerView of swipe-reveal cards showing the name,
 * street lines, "city,region-postcode", phone and a label for default billing or shipping
 * addresses. Default addresses get their swipe locked, while other rows can be swiped open to
 * expose the delete area. Taps on the edit icon, the card and the delete area go to three static
 * listeners shared by all instances. Each listener is called with the position from the most
 * recent bind, so all three must be set before rows are tapped. The list is held by reference, so
 * the caller's changes show up after a notify call.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.UserModel;
import com.quanero.ui.custom.swipereveal.SwipeRevealLayout;

import java.util.Collections;
import java.util.List;

public class UserAddressAdapter extends RecyclerView.Adapter<UserAddressAdapter.customViewHolder>
{
     customViewHolder holder;
     /**
      * The three listeners are static: registering one on any instance replaces it for every
      * instance.
      */
     private static RemoveClickListener removeClick_listener;
     private static EditListener editListener;
     private static ClickCardListener clickCardListener;
     List<UserModel> CollectionList = Collections.emptyList();
     private Context context;

    public UserAddressAdapter()
    {
    }

    public UserAddressAdapter(Context context, List<UserModel> addressList)
    {
        // Keeps the caller's list itself rather than a copy.
        this.CollectionList = addressList;
        this.context = context;
    }


    @NonNull
    @Override
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_address_item,parent,false);
        holder = new customViewHolder(childView);
        return holder;
   }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, int position)
    {
        // Every field trimmed here except the second street line is read without a null check, so
        // name, street, city, region, postcode and phone must be non-null.
        holder.mUserName.setText(CollectionList.get(position).getUserName().trim());
        holder.mShippingAddress.setText(CollectionList.get(position).getStreet().trim());
        // A null second street line is hidden with GONE so that it takes no space in the card.
        if(CollectionList.get(position).getStreetOne() != null)
        {
            holder.mShippingStreetOne.setVisibility(View.VISIBLE);
            holder.mShippingStreetOne.setText(CollectionList.get(position).getStreetOne().trim());
        }
        else
            holder.mShippingStreetOne.setVisibility(View.GONE);
        // Example: city "Leeds", region "West" and postcode "LS1" give "Leeds,West-LS1".
        holder.mShippingCountry.setText(CollectionList.get(position).getCityName().trim() +","+ CollectionList.get(position).getRegion().trim() +"-"+ CollectionList.get(position).getPostCode().trim());
        holder.mPhoneNumber.setText(CollectionList.get(position).getPhoneNumber().trim());
        // The combined case is tested first; otherwise the billing branch would match, and the
        // shipping part of the label would be lost.
        if(CollectionList.get(position).isDefaultBilling() && CollectionList.get(position).isDefaultShipping())
        {
            holder.mAddressType.setVisibility(View.VISIBLE);
            holder.mAddressType.setText("DEFAULT BILLING & SHIPPING ADDRESS");
            holder.mSwipeLayout.setLockDrag(true);
        }
        else if(CollectionList.get(position).isDefaultBilling())
        {
            holder.mAddressType.setVisibility(View.VISIBLE);
            holder.mAddressType.setText("DEFAULT BILLING ADDRESS");
            holder.mSwipeLayout.setLockDrag(true);
        }
        else if(CollectionList.get(position).isDefaultShipping())
        {
            holder.mAddressType.setVisibility(View.VISIBLE);
            holder.mAddressType.setText("DEFAULT SHIPPING ADDRESS");
            holder.mSwipeLayout.setLockDrag(true);
        }
        else
        {
            holder.mAddressType.setVisibility(View.GONE);
            // Non-default rows must hide the label and unlock the drag explicitly, since a
            // recycled holder may still carry a default row's state.
            holder.mSwipeLayout.setLockDrag(false);

        }

         // Each bind installs new listeners that capture this bind's position.
         holder.mEditImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 editListener.onItemEdit(position,v);
             }
         });
         holder.mCardItem.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 clickCardListener.onItemCard(position,v);
             }
         });
         holder.mFrameLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 removeClick_listener.onItemRemoveClick(position,v);

             }
         });
         // A recycled holder may have been left swiped open; closing it makes the rebound row
         // start closed.
         if(holder.mSwipeLayout.isOpened())
         {
             holder.mSwipeLayout.close(true);

         }

    }

    /**
     * Receives the bound position and the tapped delete area.
     */
    public interface RemoveClickListener {
        void onItemRemoveClick(int position, View view);
    }
    public void setOnItemRemoveClickListener(RemoveClickListener clickListener)
    {
        UserAddressAdapter.removeClick_listener = clickListener;
    }

    public interface EditListener {
        void onItemEdit(int position, View view);

    }
    public void setOnItemEditListener(EditListener clickListener)
    {
         UserAddressAdapter.editListener = clickListener;
    }
    public interface ClickCardListener {
        void onItemCard(int position, View view);

    }
    public void setOnItemCard(ClickCardListener clickListener)
    {
        UserAddressAdapter.clickCardListener = clickListener;
    }
    @Override
    public int getItemCount()
    {
    return CollectionList.size();
    }


    class customViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        TextView mShippingAddress,mShippingCountry,mUserName,mPhoneNumber,mShippingStreetOne,mAddressType;
        FrameLayout mFrameLayout;
        ImageView mEditImage;
        CardView mCardItem;
        public View root;
        SwipeRevealLayout mSwipeLayout ;
         public customViewHolder(View root)
        {
            super(root);
            this.root = root;
            mCardItem = (CardView)root.findViewById(R.id.shipping_card);
            mUserName = (TextView)root.findViewById(R.id.shippingUserName);
            mEditImage = (ImageView)root.findViewById(R.id.edit_icon);
            mShippingAddress = (TextView)root.findViewById(R.id.shipAddress);
            mShippingCountry = (TextView)root.findViewById(R.id.shippingCountry);
            mShippingStreetOne = (TextView)root.findViewById(R.id.shipAddressOne);
            mPhoneNumber = (TextView)root.findViewById(R.id.shippingPhone);
            mFrameLayout = (FrameLayout)root.findViewById(R.id.deleteLout);
            mSwipeLayout = (SwipeRevealLayout)root.findViewById(R.id.swipeLayout);
            mAddressType = (TextView)root.findViewById(R.id.address_type);
        }

    }
}
