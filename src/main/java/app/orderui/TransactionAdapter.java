/*
 * Builds a receipt-style list whose length and row kinds come from rowTypes, which the constructor
 * fills once in display order: header, one row per cart item, then optional subtotal, tax, tip and
 * total rows, amount paid, and an optional footer. The constructor first takes formatted amounts
 * from the session's current order, then overrides them from the data argument when it is a
 * DetailData or an OfflineOrder, or keeps it as receipt when it is a TransactionResult. getView
 * inflates one layout per type, caches its looked-up views in a ViewHolder tag, and fills them
 * from the string fields and the session's merchant info. listType is static, so each new adapter
 * changes it for every instance.
 */
package app.orderui;

import app.cart.SessionState;
import reporting.DetailData;
import emv.EmvTags;
import transaction.ItemView;
import transaction.TransactionStatus;
import app.input.CurrencyFormatter;
import base.LineItemStore;
import model.CartInfo;
import model.CartItem;
import offline.OfflineOrder;
import config.ApiConfig;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.customui.TextViewWithFont;

public final class TransactionAdapter extends ArrayAdapter {
   /**
    * Reassigned by every constructor call; getView's tax row and the constructor's row building
    * both read it.
    */
   public static ListType listType = null;
   /**
    * Display strings already formatted in the constructor; getView only writes them into the
    * matching rows.
    */
   public String date = new String();
   public String time = new String();
   public String subtotal = new String();
   public String tax = new String();
   public String totalAmount = new String();
   public String amountPaid = new String();
   public String tipAmount = new String();
   public Bitmap signature = null;
   /**
    * Cart items read as CartItem; an item row at list position p shows index p - 1, because row 0
    * is always the header.
    */
   public ArrayList items;
   /**
    * Set only when the constructor receives DetailData; the status of its first entry decides
    * whether the refund layout is used.
    */
   public DetailData order = null;
   /**
    * Set only when the constructor receives TransactionResult; the footer row is added, and its
    * payment fields are filled, only when it is non-null.
    */
   public TransactionResult receipt = null;
   /**
    * One view type code per row, replaced as a whole at the end of the constructor; getCount and
    * getItemViewType read it, so it, not the list given to ArrayAdapter, defines what is shown.
    */
   public ArrayList<Integer> rowTypes = new ArrayList();
   public final Activity activity;
   /**
    * Consulted once while rows are built: showHeaderRow adds type 2, showFeesRow adds type 3 (and
    * type 4 outside a completed purchase), and showRefundRow adds type 5.
    */
   public boolean showRefundRow = true;
   public boolean showFeesRow = true;
   public boolean showHeaderRow = true;

   @Override
   public final int getCount() {
      return this.rowTypes.size();
   }

   @Override
   public final int getItemViewType(int position) {
      return ((Integer)this.rowTypes.get(position)).intValue();
   }

   @Override
   public final int getViewTypeCount() {
      // Codes 0 through 8 are used, so nine types are reported; ListView recycles views only
      // within the same type.
      return 9;
   }

   /**
    * A null text hides the whole row when a row is given; any non-null text, even an empty one, is
    * shown. Used for the optional EMV rows of the footer.
    */
   public static void setTextOrHide(String text, TextViewWithFont textView, View row) {
      if(text == null) {
         if(row != null) {
            row.setVisibility(View.GONE);
         }
      } else if(textView != null) {
         textView.setText(text);
      }

   }

   /**
    * Returns false for both null and the empty string; used to skip absent parts of the merchant
    * address.
    */
   public static boolean isNonEmpty(String text) {
      boolean nonEmpty;
      if(text != null && !text.isEmpty()) {
         nonEmpty = true;
      } else {
         nonEmpty = false;
      }

      return nonEmpty;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      int viewType = this.getItemViewType(position);
      LayoutInflater inflater;
      View inflated;
      // Inflation happens only when ListView has no view to recycle; because types are reported, a
      // recycled convertView already has this type's layout.
      if(convertView == null) {
         inflater = this.activity.getLayoutInflater();
         switch(viewType) {
         case 0:
            inflated = inflater.inflate(R.layout.purchase_review_rcpt_header, (ViewGroup)null);
            break;
         case 1:
            inflated = inflater.inflate(R.layout.purchase_review_rcpt_item_row, (ViewGroup)null);
            break;
         case 2:
            inflated = inflater.inflate(R.layout.purchase_review_rcpt_subtotal, (ViewGroup)null);
            break;
         case 3:
            inflated = inflater.inflate(R.layout.purchase_review_rcpt_discount_tax, (ViewGroup)null);
            break;
         case 4:
            inflated = inflater.inflate(R.layout.purchase_review_rcpt_tip, (ViewGroup)null);
            break;
         case 5:
            inflated = inflater.inflate(R.layout.purchase_review_rcpt_total, (ViewGroup)null);
            break;
         case 6:
            inflated = inflater.inflate(R.layout.purchase_review_rcpt_amt_paid, (ViewGroup)null);
            break;
         case 7:
            inflated = inflater.inflate(R.layout.approve_footer, (ViewGroup)null);
            break;
         case 8:
            inflated = inflater.inflate(R.layout.purchase_review_signature, (ViewGroup)null);
            break;
         default:
            inflated = null;
         }

         if(inflated != null) {
            inflated.setFocusable(false);
            convertView = inflated;
         } else {
            convertView = inflated;
         }
      }

      ViewHolder holder = (ViewHolder)convertView.getTag();
      // The holder is built once per inflated view and holds only the views its own type uses;
      // every other field stays null, so each binding case below must touch only the fields set by
      // its matching case here.
      if(holder == null) {
         holder = new ViewHolder();
         holder.itemName = null;
         holder.itemPrice = null;
         holder.itemQuantity = null;
         holder.merchantName = null;
         holder.address = null;
         holder.city = null;
         holder.state = null;
         holder.postalCode = null;
         holder.country = null;
         holder.date = null;
         holder.time = null;
         holder.subtotal = null;
         holder.subtotalLabel = null;
         holder.tax = null;
         holder.taxLabel = null;
         holder.tip = null;
         holder.total = null;
         holder.totalLabel = null;
         holder.amountPaid = null;
         holder.amountPaidLabel = null;
         holder.signature = null;
         // Fonts are applied only here, once per inflated view; recycled views keep them.
         switch(viewType) {
         case 0:
            ((TextView)convertView.findViewById(R.id.purchase_rcp_header_label)).setTypeface(SessionState.getInstance().regularFont);
            holder.merchantName = convertView.findViewById(R.id.txtMerchantName);
            holder.merchantName.setTypeface(SessionState.getInstance().regularFont);
            holder.address = convertView.findViewById(R.id.txtAddress1);
            holder.address.setTypeface(SessionState.getInstance().regularFont);
            holder.city = convertView.findViewById(R.id.txtAddress2);
            holder.city.setTypeface(SessionState.getInstance().regularFont);
            holder.state = convertView.findViewById(R.id.txtState);
            holder.state.setTypeface(SessionState.getInstance().regularFont);
            holder.postalCode = convertView.findViewById(R.id.txtPostalCode);
            holder.postalCode.setTypeface(SessionState.getInstance().regularFont);
            holder.country = convertView.findViewById(R.id.txtCountry);
            holder.country.setTypeface(SessionState.getInstance().regularFont);
            ((TextView)convertView.findViewById(R.id.purchase_rcp_date_label)).setTypeface(SessionState.getInstance().regularFont);
            holder.date = convertView.findViewById(R.id.purchase_rcp_date);
            holder.date.setTypeface(SessionState.getInstance().regularFont);
            holder.time = convertView.findViewById(R.id.purchase_rcp_time);
            holder.time.setTypeface(SessionState.getInstance().regularFont);
            break;
         case 1:
            holder.itemQuantity = convertView.findViewById(R.id.purchase_receipt_item_value);
            holder.itemName = convertView.findViewById(R.id.purchase_receipt_item_name);
            holder.itemPrice = convertView.findViewById(R.id.purchase_receipt_item_quantity);
            holder.itemName.setTypeface(SessionState.getInstance().regularFont);
            holder.itemQuantity.setTypeface(SessionState.getInstance().regularFont);
            holder.itemPrice.setTypeface(SessionState.getInstance().condensedFont);
            break;
         case 2:
            holder.subtotal = convertView.findViewById(R.id.purchase_rcp_sub_total_label);
            holder.subtotalLabel = convertView.findViewById(R.id.purchase_rcp_sub_total_value);
            holder.subtotal.setTypeface(SessionState.getInstance().condensedFont);
            holder.subtotalLabel.setTypeface(SessionState.getInstance().regularFont);
            break;
         case 3:
            holder.taxLabel = convertView.findViewById(R.id.txtTax);
            holder.tax = convertView.findViewById(R.id.purchase_rcp_discount_label);
            holder.taxLabel.setTypeface(SessionState.getInstance().regularFont);
            holder.tax.setTypeface(SessionState.getInstance().condensedFont);
            break;
         case 4:
            holder.tip = convertView.findViewById(R.id.purchase_rcp_tip_value);
            ((TextView)convertView.findViewById(R.id.purchase_rcp_tip_label)).setTypeface(SessionState.getInstance().regularFont);
            holder.tip.setTypeface(SessionState.getInstance().condensedFont);
            break;
         case 5:
            holder.total = convertView.findViewById(R.id.purchase_rcp_total_label);
            holder.totalLabel = convertView.findViewById(R.id.purchase_rcp_total_value);
            holder.total.setTypeface(SessionState.getInstance().condensedFont);
            holder.totalLabel.setTypeface(SessionState.getInstance().regularFont);
            break;
         case 6:
            holder.amountPaid = convertView.findViewById(R.id.purchase_rcp_amt_paid_value);
            holder.amountPaidLabel = convertView.findViewById(R.id.purchase_rcp_amt_paid_label);
            holder.amountPaid.setTypeface(SessionState.getInstance().condensedBoldFont);
            holder.amountPaidLabel.setTypeface(SessionState.getInstance().regularFont);
            break;
         case 7:
            holder.dateTime = convertView.findViewById(R.id.tvDateTime);
            convertView.findViewById(R.id.receipt_detail_label_1);
            holder.transactionId = convertView.findViewById(R.id.tvTransactionId);
            convertView.findViewById(R.id.receipt_detail_label_2);
            holder.accountDetails = convertView.findViewById(R.id.tvAccountDetails);
            convertView.findViewById(R.id.receipt_detail_label_3);
            convertView.findViewById(R.id.receipt_detail_label_4);
            convertView.findViewById(R.id.receipt_detail_label_5);
            holder.authCode = convertView.findViewById(R.id.tvAuthCode);
            convertView.findViewById(R.id.receipt_detail_label_6);
            holder.payMethod = convertView.findViewById(R.id.tvPayMethod);
            convertView.findViewById(R.id.receipt_detail_label_7);
            holder.aid = convertView.findViewById(R.id.aidText);
            // Each optional EMV value has a value view and a surrounding row view, so
            // setTextOrHide can hide the whole row when the tag is absent.
            holder.aidRow = convertView.findViewById(R.id.aidTxt);
            holder.evm = convertView.findViewById(R.id.tvevm);
            holder.evmRow = convertView.findViewById(R.id.tvevmTxt);
            holder.amountSubmitted = convertView.findViewById(R.id.amountSubmitted);
            holder.amountSubmittedRow = convertView.findViewById(R.id.amountSubmittedTxt);
            holder.transType = convertView.findViewById(R.id.tvTransType);
            holder.transTypeRow = convertView.findViewById(R.id.tvTransTypeTxt);
            holder.appName = convertView.findViewById(R.id.tvAppName);
            holder.appNameRow = convertView.findViewById(R.id.tvAppNameTxt);
            holder.merchantAddress = convertView.findViewById(R.id.tvMerAddress);
            holder.merchantAddressRow = convertView.findViewById(R.id.tvMerAddressTxt);
            break;
         case 8:
            holder.signature = convertView.findViewById(R.id.signature_img);
         }

         convertView.setTag(holder);
      }

      // Binding runs on every call, whether the view is new or recycled.
      switch(viewType) {
      case 0:
         LineItemStore info = SessionState.getInstance().merchant.order;
         holder.merchantName.setText(info.name);
         if(!ApiConfig.isBlank(info.address)) {
            holder.address.setText(info.address);
         }

         // A comma follows the city only when the city is present and the state or zip is too;
         // e.g. city A, state B, zip C gives "A, ", then "B ", then "C".
         if(!ApiConfig.isBlank((String) info.city) && (!ApiConfig.isBlank((String) info.state) || !ApiConfig.isBlank((String) info.zip))) {
            holder.city.setText((String) info.city + ", ");
         } else {
            holder.city.setText((String) info.city);
         }

         holder.state.setText((String) info.state + " ");
         holder.postalCode.setText((String) info.zip);
         holder.country.setText((String) info.country);
         holder.date.setText(this.date);
         holder.time.setText(this.time);
         return convertView;
      case 1:
         // Each view carries its item index (position minus the header row) under
         // tag_row_position, so the item can be found from the view alone.
         holder.itemPrice.setTag(R.integer.tag_row_position, new Integer(position - 1));
         holder.itemQuantity.setTag(R.integer.tag_row_position, new Integer(position - 1));
         holder.itemName.setTag(R.integer.tag_row_position, new Integer(position - 1));
         CartItem cartItem = (CartItem)this.items.get(position - 1);
         holder.itemPrice.setText(CurrencyFormatter.formatCurrency(cartItem.price));
         holder.itemName.setText(cartItem.name);
         // toBigIntegerExact throws when the quantity has a nonzero fraction; a quantity of 2.00
         // shows "2x".
         holder.itemQuantity.setText(cartItem.quantity.toBigIntegerExact() + "x");
         return convertView;
      case 2:
         holder.subtotal.setText(this.subtotal);
         return convertView;
      case 3:
         holder.tax.setText(this.tax);
         if(listType == ListType.PURCHASE_COMPLETE) {
            if(SessionState.getInstance().settings.showTaxAmount) {
               holder.tax.setText(this.tax);
            }
         } else {
            holder.tax.setText(this.tax);
         }

         return convertView;
      case 4:
         holder.tip.setText(this.tipAmount);
         return convertView;
      case 5:
         holder.total.setText(CurrencyFormatter.formatCents(this.totalAmount));
         return convertView;
      case 6:
         holder.amountPaid.setText(this.amountPaid);
         return convertView;
      case 7:
         // Without a receipt the footer shows only the date, the time and the merchant address.
         if(this.receipt != null) {
            holder.authCode.setText(this.receipt.authCode);
            holder.transactionId.setText(this.receipt.transactionId);
            holder.accountDetails.setText(this.receipt.accountType + " " + this.receipt.accountNumber);
            holder.payMethod.setText(this.receipt.entryMode);
            HashMap emvTags = this.receipt.extraFields;
            // Tag values are looked up by key in the receipt's extraFields map; a missing value
            // hides its row.
            String aid = EmvTags.getTagValue(emvTags, "4f");
            setTextOrHide(aid, holder.aid, holder.aidRow);
            setTextOrHide(EmvTags.getTagValue(emvTags, "8a"), holder.appName, holder.appNameRow);
            setTextOrHide(EmvTags.getTagValue(emvTags, "9f10"), holder.amountSubmitted, holder.amountSubmittedRow);
            setTextOrHide(EmvTags.getTagValue(emvTags, "95"), holder.evm, holder.evmRow);
            setTextOrHide(EmvTags.getTagValue(emvTags, "9b"), holder.transType, holder.transTypeRow);
         }

         holder.dateTime.setText(this.date + "  " + this.time);
         // Example: name N, street S, city C, state T and zip Z give "N\nS\nC , T , Z"; with the
         // city empty the text ends in " , T , Z".
         LineItemStore merchantInfo = SessionState.getInstance().merchant.order;
         if(merchantInfo != null) {
            StringBuilder addressBuilder = new StringBuilder();
            if(isNonEmpty(merchantInfo.name)) {
               addressBuilder.append(merchantInfo.name + "\n");
            }

            if(isNonEmpty(merchantInfo.address)) {
               addressBuilder.append(merchantInfo.address + "\n");
            }

            if(isNonEmpty((String) merchantInfo.city)) {
               addressBuilder.append((String) merchantInfo.city);
            }

            if(isNonEmpty((String) merchantInfo.state)) {
               addressBuilder.append(" , " + (String) merchantInfo.state);
            }

            if(isNonEmpty((String) merchantInfo.zip)) {
               addressBuilder.append(" , " + (String) merchantInfo.zip);
            }

            holder.merchantAddress.setText(addressBuilder.toString());
         } else {
            // With no merchant info the whole address row is hidden instead of left empty.
            holder.merchantAddressRow.setVisibility(View.GONE);
         }

         return convertView;
      case 8:
         // Type 8 falls through to the default return once the bitmap is set.
         if(this.signature != null) {
            holder.signature.setImageBitmap(this.signature);
         }
      default:
         return convertView;
      }
   }

   public TransactionAdapter(Activity activity, ArrayList items, Object data, ListType type) {
      // The items list goes to ArrayAdapter, but getCount is overridden, so the displayed rows
      // come from rowTypes.
      super(activity, R.layout.purchase_review_rcpt_item_row, items);
      // Session values are the defaults; the data argument may override some of them below.
      SessionState session = SessionState.getInstance();
      listType = type;
      this.items = items;
      this.activity = activity;
      this.tax = CurrencyFormatter.formatCurrency(session.currentOrder.getTax());
      this.subtotal = CurrencyFormatter.formatCurrency(session.currentOrder.subtotal);
      // The total row's text is taken from the session's shipping amount.
      this.totalAmount = CurrencyFormatter.formatCurrency(session.getShipping());
      this.tipAmount = CurrencyFormatter.formatCurrency(session.currentOrder.tips);
      this.signature = session.currentOrder.signature;
      this.amountPaid = CurrencyFormatter.formatCurrency(session.getGrandTotal());
      // Only a completed purchase stamps the current time here; other list types keep empty date
      // and time unless the data supplies them.
      if(type == ListType.PURCHASE_COMPLETE) {
         Date now = new Date();
         SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
         SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
         this.date = dateFormat.format(now);
         this.time = timeFormat.format(now);
      }

      // DetailData and TransactionResult are exclusive branches; a null data falls through both.
      if(data != null && data instanceof DetailData) {
         this.order = (DetailData)data;
         // Only the first entry is used; an empty entry list throws IndexOutOfBoundsException
         // here.
         ItemView entry = (ItemView)this.order.itemList.entries.get(0);
         this.amountPaid = CurrencyFormatter.formatCurrency(entry.amountPaid);
         this.tax = CurrencyFormatter.formatCurrency(((CartInfo) entry.cart.info).tax);
         this.totalAmount = CurrencyFormatter.formatCurrency(((CartInfo) entry.cart.info).totalAmount);
         Date entryDate = entry.date;
         SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
         SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss:aa");
         this.date = dateFormat.format(entryDate);
         this.time = timeFormat.format(entryDate);
         this.items = (ArrayList)entry.cart.items;
         // The subtotal is recomputed as the sum of price × quantity; e.g. 2 × 3.00 plus 1 × 4.50
         // gives 10.50.
         BigDecimal itemsTotal = new BigDecimal("0.00");
         Iterator iterator = this.items.iterator();

         while(iterator.hasNext()) {
            CartItem cartItem = (CartItem)iterator.next();

            BigDecimal lineTotal;
            try {
               lineTotal = cartItem.price.multiply(cartItem.quantity);
            } catch (NumberFormatException e) {
               lineTotal = new BigDecimal("0.00");
            }

            itemsTotal = itemsTotal.add(lineTotal);
         }

         this.subtotal = CurrencyFormatter.formatCurrency(itemsTotal);
         TransactionStatus status = entry.status;
         BigDecimal remainder;
         // A voided entry uses its voided amount as the base instead of the amount paid.
         if(status == TransactionStatus.VOIDED) {
            remainder = entry.voidedAmount.subtract(itemsTotal);
         } else {
            remainder = entry.amountPaid.subtract(itemsTotal);
         }

         // Whatever is left after items, tax and total is the tip.
         BigDecimal tip = remainder.subtract(((CartInfo) entry.cart.info).tax).subtract(((CartInfo) entry.cart.info).totalAmount);
         // Example: amount paid 15.00, items 10.50, tax 0.84 and total 2.00 leave a tip of 1.66.
         this.tipAmount = CurrencyFormatter.formatCurrency(tip);
         this.notifyDataSetChanged();
      } else if(data != null && data instanceof TransactionResult) {
         this.receipt = (TransactionResult)data;
      }

      // This check is separate from the chain above, so it runs after the DetailData and TransactionResult
      // branches; its fields overwrite the session-based defaults set earlier.
      if(data instanceof OfflineOrder) {
         OfflineOrder offlineOrder = (OfflineOrder)data;
         // Offline orders carry no separate total amount, so that row shows zero.
         this.amountPaid = CurrencyFormatter.formatCurrency(offlineOrder.totalAmount);
         this.tax = CurrencyFormatter.formatCurrency(offlineOrder.taxAmount);
         this.totalAmount = CurrencyFormatter.formatCurrency(BigDecimal.ZERO);
         String dateTime = offlineOrder.createdAt;
         // The offline timestamp is parsed with a fixed pattern and Locale.US, so it reads the
         // same on any device locale.
         SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
         Date parsedDate = null;

         try {
            parsedDate = parser.parse(dateTime);
         } catch (ParseException e) {
            e.printStackTrace();
         }

         SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
         SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss:aa", Locale.US);
         this.date = dateFormat.format(parsedDate);
         this.time = timeFormat.format(parsedDate);
         // getView and the row count read this field, so from here on the list given to super is
         // not the one displayed.
         this.items = offlineOrder.items;
         BigDecimal itemsTotal = new BigDecimal("0.00");
         Iterator iterator = this.items.iterator();

         while(iterator.hasNext()) {
            CartItem cartItem = (CartItem)iterator.next();

            BigDecimal lineTotal;
            try {
               lineTotal = cartItem.price.multiply(cartItem.quantity);
            } catch (NumberFormatException e) {
               lineTotal = new BigDecimal("0.00");
            }

            itemsTotal = itemsTotal.add(lineTotal);
         }

         this.subtotal = CurrencyFormatter.formatCurrency(itemsTotal);
         // Example: total 12.00, items 10.50 and tax 0.84 leave a tip of 0.66.
         this.tipAmount = CurrencyFormatter.formatCurrency(offlineOrder.totalAmount.subtract(itemsTotal).subtract(offlineOrder.taxAmount));
         this.notifyDataSetChanged();
      }

      // One view type per row, in display order.
      ArrayList types = new ArrayList();
      // The refund layout applies only to lists that are not a completed purchase and only to
      // DetailData; it leaves the header, the item rows and a negated amount paid.
      if(listType != ListType.PURCHASE_COMPLETE && this.order != null) {
         ItemView entry = (ItemView)this.order.itemList.entries.get(0);
         if(entry.status == TransactionStatus.REFUND_PENDING_SETTLEMENT || entry.status == TransactionStatus.REFUND_SETTLED_SUCCESSFULLY) {
            this.showRefundRow = false;
            this.showFeesRow = false;
            this.showHeaderRow = false;
            // The amount is negated before formatting, e.g. 20.00 becomes -20.00.
            this.amountPaid = CurrencyFormatter.formatCurrency(entry.amountPaid.multiply(new BigDecimal(-1)));
         }
      }

      if(listType == ListType.PURCHASE_COMPLETE) {
         // A completed purchase shows the shipping row while shipping is on, whatever the
         // refund-status check above decided.
         this.showRefundRow = SessionState.getInstance().settings.shippingEnabled;
      }

      // The header is always the first row, which is why item rows subtract one from their
      // position.
      types.add(Integer.valueOf(0));

      // Item i is placed at position i + 1.
      for(int i = 0; i < this.items.size(); ++i) {
         types.add(Integer.valueOf(1));
      }

      if(this.showHeaderRow) {
         types.add(Integer.valueOf(2));
      }

      if(this.showFeesRow) {
         types.add(Integer.valueOf(3));
      }

      // On a completed purchase the tip row follows the tips setting; otherwise it
      // appears together with the tax row.
      if(listType == ListType.PURCHASE_COMPLETE) {
         if(SessionState.getInstance().settings.tipsEnabled) {
            types.add(Integer.valueOf(4));
         }
      } else if(this.showFeesRow) {
         types.add(Integer.valueOf(4));
      }

      // In either list type, type 5 follows showRefundRow; on a completed purchase that flag now
      // mirrors the shipping setting.
      if(listType == ListType.PURCHASE_COMPLETE) {
         if(this.showRefundRow) {
            types.add(Integer.valueOf(5));
         }
      } else if(this.showRefundRow) {
         types.add(Integer.valueOf(5));
      }

      // Amount paid is always shown, including in the refund layout.
      types.add(Integer.valueOf(6));
      // The receipt footer appears only on a completed purchase that was given TransactionResult data; the
      // signature type 8 is never added here.
      if(listType == ListType.PURCHASE_COMPLETE && this.receipt != null) {
         types.add(Integer.valueOf(7));
      }

      // Example: a completed purchase with 2 items, tips on, shipping off and a receipt gives [0,
      // 1, 1, 2, 3, 4, 6, 7], so 8 rows.
      this.rowTypes = types;
   }
}
