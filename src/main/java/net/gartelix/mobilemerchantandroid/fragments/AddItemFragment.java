/*
 * Runs a keypad-driven screen for entering a price and item name and committing them to the shared
 * SessionState cart, with subtotal, tax, discount and total labels alongside. Keystrokes go
 * through the two AddItemClickListener instances and the text watchers into amountField.
 * confirmAmount and commitCartItem check the amount and push a CartItem through AppController.
 * addItemToCart only previews the entry in the totals without keeping it. Lifecycle overrides,
 * menu handling and onResult request codes drive refreshes, cart clearing and logout. The nested
 * ReaderCallbackFragment turns load callbacks into runnables posted on
 * ReaderBaseActivity.stateChangeHandler.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import app.activity.ReaderBaseActivity;
import animation.CartAnimationListener;
import app.callbacks.AppController;
import app.callbacks.LoadListener;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import config.ApiConfig;
import app.dialogs.TaxDialogListener;
import app.input.CurrencyFilter;
import app.input.CurrencyFormatter;
import app.input.FormatType;
import app.input.FormattingTextWatcher;
import model.CartItem;
import app.printer.SwiperController;
import app.printer.SwiperType;
import text.AmountTextWatcher;

import ui.AddItemClickListener;
import ui.AddItemEditorActionListener;
import ui.AddItemFocusRunnable;
import ui.AlertFragment;
import ui.ResultListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;

import net.gartelix.mobilemerchantandroid.customui.AnetSuppressCopyPasteEditText;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

public class AddItemFragment extends AlertFragment implements TaxDialogListener {
   public static final int INITIAL_STATE;

   /**
    * Set to true only in P; p0 does its focus and keyboard work only once this is set.
    */
   public boolean attached = false;
   public AnetSuppressCopyPasteEditText amountField;
   public TextView subtotalView;
   public AnetSuppressCopyPasteEditText itemNameField;
   public TextView itemCountView;
   public TextView taxView;
   public Button checkoutButton;
   public Button keypadButton0;
   public Button keypadButton1;
   public Button keypadButton2;
   public Button keypadButton3;
   public Button keypadButton4;
   public Button keypadButton5;
   public Button keypadButton6;
   public Button keypadButton7;
   public Button keypadButton8;
   public Button keypadButton9;
   public Button addButton;
   public TextView discountView;
   public TextView totalView;
   public LinearLayout cardLayout;
   public LinearLayout surchargeLayout;
   /**
    * Stays null unless the attaching context implements ResultListener, so every use checks for
    * null first.
    */
   public ResultListener cartListener;
   public LinearLayout taxLayout;
   public TextView readerStatusView;
   public FloatingActionButton addFab;
   public ImageView cartImage;
   public ImageButton backspaceButton;
   /**
    * Assigned in P by a cast; the shake animations and the MainActivity calls read it, so they
    * need P to have run.
    */
   public ReaderBaseActivity host;
   /**
    * One instance, created in the constructor with 6, is added to both the amount and name fields,
    * so edits to either field reach it.
    */
   public final AmountTextWatcher amountWatcher;
   /**
    * Mode 0 instance, wired in S to the ten digit keys and the backspace key.
    */
   public final AddItemClickListener keypadClickListener;
   /**
    * Mode 1 instance, wired in S to the add and checkout buttons, the tax, surcharge and card
    * layouts and the floating button.
    */
   public final AddItemClickListener actionClickListener;

   /**
    * Reports whether the amount field holds a non-zero number, ignoring dollar signs and commas;
    * empty text or text that fails to parse gives false.
    */
   public final boolean hasAmount() {
      String amount = this.getAmountText();
      if (amount != null) {
         try {
            if (amount.length() != 0) {
               // "$1,250.00" becomes "1250.00" and gives true; "$0.00" parses to zero and gives
               // false.
               return Double.valueOf(amount.replaceAll("[$,]", "")).doubleValue() != 0.0D;
            }
         } catch (Exception e) {
         }
      }

      return false;
   }

   /**
    * Clears both text fields and gives the session a fresh pending item, so the next entry starts
    * from an empty CartItem.
    */
   public final void resetInputs() {
      this.amountField.setText("");
      this.itemNameField.setText("");
      SessionState.getInstance().pendingItem = CartItem.create();
   }

   /**
    * Handles a confirm request: it blocks with a shake and a toast only when the field is zero and
    * the order total is also zero, and otherwise closes the dialog and tells cartListener the
    * requested visibility.
    */
   public final void confirmAmount(boolean visible) {
      // A non-empty cart lets the user continue with an empty field, which takes the else branch
      // below without adding anything.
      if (!this.hasAmount() && SessionState.getInstance().currentOrder.amount.compareTo(BigDecimal.ZERO) == 0) {
         Animation animation = AnimationUtils.loadAnimation(this.host, R.anim.shake);
         this.amountField.startAnimation(animation);
         Toast.makeText(this.w(), this.F().getString(R.string.amount_zero_message), 0).show();
      } else {
         if (this.hasAmount()) {
            if (ApiConfig.isInvalidAmount()) {
               Toast.makeText(this.w(), this.F().getString(R.string.amount_limit_exceeded), 0).show();
            } else if (SessionState.getInstance().currentOrder.getItemCount() >= 30) {
               Toast.makeText(this.w(), this.F().getString(R.string.item_amount_required), 0).show();
            } else {
               this.commitCartItem();
            }

            // The dialog closes and the listener is notified even when one of the toasts above was
            // shown instead of committing.
            this.dismissDialog();
            ResultListener listener = this.cartListener;
            if (listener != null) {
               listener.onStateChanged(visible);
            }
         } else {
            ResultListener listener = this.cartListener;
            if (listener != null) {
               listener.onStateChanged(visible);
            }

            this.dismissDialog();
         }
      }

   }

   /**
    * Posting defers the focus change until the field's message queue runs it; the null check
    * covers calls made before S has found the field.
    */
   public final void requestFocusAmount() {
      View view = this.amountField;
      if (view != null) {
         view.post(new AddItemFocusRunnable(this, 1));
      }

   }

   /**
    * Refreshes the totals as if the typed amount were in the cart, without keeping it there;
    * nothing happens at 30 items or when ApiConfig.isEmptyAmount accepts the text.
    */
   public final void addItemToCart() {
      if (SessionState.getInstance().currentOrder.getItemCount() < 30 && !ApiConfig.isEmptyAmount(this.getAmountText())) {
         if (this.hasAmount()) {
            AppController controller = AppController.getInstance();
            String name = this.itemNameField.getText().toString();
            String amount = this.getAmountText();
            // addCustomItem is handed the name and the raw formatted amount text; the pending item
            // added next is the session's current pendingItem.
            controller.addCustomItem(name, amount);
            // Adds the pending item so the totals include it, then removes it again.
            SessionState.getInstance().addLineItem(SessionState.getInstance().pendingItem);
            this.refreshTotals();
            if (this.cartListener != null && ApiConfig.isContextInvalid(this.y())) {
               this.cartListener.onCancel();
            }

            // Removal targets the last index, so it undoes the addition above only while
            // addLineItem appends to the end of the order.
            SessionState.getInstance().removeLineItem(SessionState.getInstance().currentOrder.getItemCount() - 1);
         } else {
            this.refreshTotals();
            if (this.cartListener != null && ApiConfig.isContextInvalid(this.y())) {
               this.cartListener.onCancel();
            }
         }
      }

   }

   /**
    * Returns the field text as displayed, including any dollar sign and commas added by the
    * formatting watcher.
    */
   public final String getAmountText() {
      return this.amountField.getText().toString();
   }

   @Override
   public final void N(int requestCode, int resultCode, Intent data) {
      super.N(requestCode, resultCode, data);
      // Only request code 25 triggers a refresh here; other codes only reach the superclass.
      if (requestCode == 25) {
         this.refreshSummary();
         if (this.cartListener != null && ApiConfig.isContextInvalid(this.y())) {
            this.cartListener.onCancel();
         }
      }

   }

   /**
    * Redraws the reader prompt, the optional tax and surcharge rows and all money labels from the
    * session, and also asks for focus on the amount field; refreshTotals does the same without the
    * focus request.
    */
   public final void refreshSummary() {
      if (ApiConfig.isContextInvalid(this.y())) {
         return;
      }

      // An UNKNOWN swiper type means no reader has been identified, so the prompt asks for one to
      // be plugged in.
      if (SwiperController.getInstance().swiperType == SwiperType.UNKNOWN) {
         this.readerStatusView.setText("Plug in card reader");
      } else {
         this.readerStatusView.setText("Swipe when ready");
      }

      SessionState session = SessionState.getInstance();
      this.requestFocusAmount();
      if (session.settings.shippingEnabled) {
         this.surchargeLayout.setVisibility(View.VISIBLE);
      } else {
         this.surchargeLayout.setVisibility(View.GONE);
      }

      if (session.settings.taxEnabled) {
         this.taxLayout.setVisibility(View.VISIBLE);
      } else {
         this.taxLayout.setVisibility(View.GONE);
      }

      String amountText = this.getAmountText();
      // With three line items this reads "Subtotal / Items (3)".
      String itemCountText = "Subtotal / Items (" + session.currentOrder.getItemCount() + ")";
      BigDecimal discount = session.currentOrder.getDiscount();
      BigDecimal orderAmount = session.currentOrder.amount;
      ApiConfig.formatAmount(amountText);
      CurrencyFormatter.setHighlightedText(this.subtotalView, CurrencyFormatter.formatCurrency(orderAmount));
      this.itemCountView.setText(itemCountText);
      // The tax row is filled from session.getSubtotal(), while subtotalView above shows the order
      // amount.
      CurrencyFormatter.setHighlightedText(this.taxView, CurrencyFormatter.formatCurrency(session.getSubtotal()));
      CurrencyFormatter.setHighlightedText(this.discountView, CurrencyFormatter.formatCurrency(discount));
      CurrencyFormatter.setHighlightedText(this.totalView, CurrencyFormatter.formatCurrency(session.getGrandTotal()));
      // Add stays enabled while the cart has items or the field has a non-zero amount; an empty
      // cart with "0.00" disables it.
      this.addButton.setEnabled(session.currentOrder.getItemCount() > 0 || this.hasAmount());
   }

   /**
    * Marks the fragment attached, keeps the context as host and, when the context is a
    * ResultListener, registers this fragment with it.
    */
   @Override
   public final void P(Context context) {
      super.P(context);
      this.attached = true;
      // The context must be a ReaderBaseActivity or this cast throws.
      this.host = (ReaderBaseActivity) context;
      if (context instanceof ResultListener) {
         // A context that implements ResultListener is also assumed to be a MainActivity; the cast
         // below throws otherwise.
         this.cartListener = (ResultListener) context;
         ((MainActivity) context).addItemFragment = this;
      }

      SessionState.getInstance().pendingItem = CartItem.create();
   }

   /**
    * Starts each creation with a fresh pending item and sets the window's soft input mode to 3,
    * the platform's always-hidden keyboard state.
    */
   @Override
   public final void Q(Bundle bundle) {
      super.Q(bundle);
      SessionState.getInstance().pendingItem = CartItem.create();
      this.w().getWindow().setSoftInputMode(3);
   }

   /**
    * Inflates the layout, wires the summary views only when ApiConfig.isContextInvalid is false
    * for y(), always wires the keypad and the two text fields, then previews totals.
    */
   @Override
   public final View S(LayoutInflater inflater, ViewGroup group) {
      this.m0();
      View view;
      try {
         view = inflater.inflate(R.layout.fragment_add_item, group, false);
      } catch (Exception e) {
         e.printStackTrace();
         view = null;
      }

      boolean contextInvalid = ApiConfig.isContextInvalid(this.y());
      AddItemClickListener clickListener = this.actionClickListener;
      // Fields set inside this branch stay null when it is skipped; refreshSummary and
      // refreshTotals return early on the same check before touching them.
      if (!contextInvalid) {
         this.addButton = view.findViewById(R.id.add_item_add_button);
         this.readerStatusView = view.findViewById(R.id.add_item_reader_status);
         TextView discountLabel = view.findViewById(R.id.add_item_discount_label);
         TextView totalLabel = view.findViewById(R.id.add_item_total_label);
         this.itemCountView = view.findViewById(R.id.add_item_count_view);
         this.subtotalView = view.findViewById(R.id.add_item_subtotal_view);
         this.taxView = view.findViewById(R.id.add_item_tax_view);
         this.discountView = view.findViewById(R.id.add_item_discount_view);
         this.totalView = view.findViewById(R.id.add_item_total_view);
         this.taxLayout = view.findViewById(R.id.add_item_tax_layout);
         this.surchargeLayout = view.findViewById(R.id.add_item_surcharge_layout);
         this.taxLayout.setOnClickListener(clickListener);
         this.surchargeLayout.setOnClickListener(clickListener);
         (this.cardLayout = view.findViewById(R.id.add_item_card_layout)).setOnClickListener(clickListener);
         this.cardLayout.setClickable(true);
         this.cartImage = view.findViewById(R.id.add_item_cart_image);
         this.addButton.setOnClickListener(clickListener);
         this.addButton.setTypeface(SessionState.getInstance().regularFont);
         this.readerStatusView.setTypeface(SessionState.getInstance().regularFont);
         ((TextView) view.findViewById(R.id.add_item_count_view)).setTypeface(SessionState.getInstance().condensedFont);
         ((TextView) view.findViewById(R.id.add_item_subtotal_view)).setTypeface(SessionState.getInstance().condensedFont);
         ((TextView) view.findViewById(R.id.add_item_subtotal_label)).setTypeface(SessionState.getInstance().condensedFont);
         this.readerStatusView.setTypeface(SessionState.getInstance().regularFont);
         ((TextView) view.findViewById(R.id.add_item_tax_view)).setTypeface(SessionState.getInstance().condensedFont);
         ((TextView) view.findViewById(R.id.add_item_discount_label)).setTypeface(SessionState.getInstance().condensedFont);
         ((TextView) view.findViewById(R.id.add_item_total_view)).setTypeface(SessionState.getInstance().condensedFont);
         ((TextView) view.findViewById(R.id.add_item_total_label)).setTypeface(SessionState.getInstance().condensedFont);
         ((TextView) view.findViewById(R.id.add_item_discount_view)).setTypeface(SessionState.getInstance().condensedFont);
         FloatingActionButton fab = view.findViewById(R.id.add_item_fab);
         this.addFab = fab;
         if (fab != null) {
            fab.setOnClickListener(clickListener);
         }

         ((TextView) view.findViewById(R.id.add_item_regular_label)).setTypeface(SessionState.getInstance().regularFont);
      }

      // The keypad, backspace, checkout and text fields are looked up whatever the result of the
      // check above.
      this.keypadButton0 = view.findViewById(R.id.add_item_keypad_0);
      this.keypadButton1 = view.findViewById(R.id.add_item_keypad_1);
      this.keypadButton2 = view.findViewById(R.id.add_item_keypad_2);
      this.keypadButton3 = view.findViewById(R.id.add_item_keypad_3);
      this.keypadButton4 = view.findViewById(R.id.add_item_keypad_4);
      this.keypadButton5 = view.findViewById(R.id.add_item_keypad_5);
      this.keypadButton6 = view.findViewById(R.id.add_item_keypad_6);
      this.keypadButton7 = view.findViewById(R.id.add_item_keypad_7);
      this.keypadButton8 = view.findViewById(R.id.add_item_keypad_8);
      this.keypadButton9 = view.findViewById(R.id.add_item_keypad_9);
      Button extraButton = view.findViewById(R.id.add_item_extra_button);
      this.backspaceButton = view.findViewById(R.id.add_item_backspace_button);
      this.checkoutButton = view.findViewById(R.id.add_item_checkout_button);
      View firstKey = this.keypadButton0;
      AddItemClickListener keypadListener = this.keypadClickListener;
      firstKey.setOnClickListener(keypadListener);
      this.keypadButton1.setOnClickListener(keypadListener);
      this.keypadButton2.setOnClickListener(keypadListener);
      this.keypadButton3.setOnClickListener(keypadListener);
      this.keypadButton4.setOnClickListener(keypadListener);
      this.keypadButton5.setOnClickListener(keypadListener);
      this.keypadButton6.setOnClickListener(keypadListener);
      this.keypadButton7.setOnClickListener(keypadListener);
      this.keypadButton8.setOnClickListener(keypadListener);
      this.keypadButton9.setOnClickListener(keypadListener);
      this.backspaceButton.setOnClickListener(keypadListener);
      this.checkoutButton.setOnClickListener(clickListener);
      this.amountField = view.findViewById(R.id.add_item_amount_field);
      this.itemNameField = view.findViewById(R.id.add_item_name_field);
      AnetSuppressCopyPasteEditText amountInput = this.amountField;
      amountInput.copyPasteEnabled = false;
      // Mode 0 focus runnable, posted so it runs after the view is laid out.
      amountInput.post(new AddItemFocusRunnable(this, 0));
      this.amountField.setOnEditorActionListener(new AddItemEditorActionListener(this));
      TextView amountView = this.amountField;
      // Formats typed digits as currency with a limit of 10, and the CurrencyFilter below
      // restricts what characters are accepted.
      amountView.addTextChangedListener(new FormattingTextWatcher(amountView, FormatType.STRING_APPEND_INPUT_CURRENCY, 10));
      this.amountField.addInputFilter(new CurrencyFilter());
      this.amountField.setHint(this.F().getString(R.string.amount_hint_zero));
      TextView watchedAmount = this.amountField;
      AmountTextWatcher watcher = this.amountWatcher;
      // Both fields share one watcher, so it fires on amount and name edits alike.
      watchedAmount.addTextChangedListener(watcher);
      this.itemNameField.addTextChangedListener(watcher);
      this.itemNameField.setHint(this.F().getString(R.string.default_item_name));
      this.amountField.copyPasteEnabled = false;
      TextView nameView = this.itemNameField;
      FragmentActivity activity = this.w();
      nameView.setHintTextColor(ContextCompat.getColor(activity, R.color.add_item_hint_color));
      this.amountField.setHintTextColor(ContextCompat.getColor(this.w(), R.color.add_item_hint_color));
      // Item names are capped at 31 characters.
      CurrencyFilter.addFilter(this.itemNameField, new InputFilter.LengthFilter(31));
      this.amountField.setTypeface(SessionState.getInstance().condensedFont);
      this.itemNameField.setTypeface(SessionState.getInstance().regularFont);
      int screenLayout = this.host.getResources().getConfiguration().screenLayout;
      this.amountField.setTextColor(this.F().getColor(R.color.amount_text_color));
      this.itemNameField.setTextColor(this.F().getColor(R.color.amount_text_color));
      // Focus first, then a preview pass so the totals show the field's current contents as soon
      // as the view exists.
      this.requestFocusAmount();
      this.addItemToCart();
      return view;
   }

   /**
    * Menu item id 5 opens a confirmation dialog under request code 6, which onResult answers by
    * logging out; every item is reported as handled.
    */
   @Override
   public final boolean X(MenuItem item) {
      if (item.getItemId() == 5) {
         this.showConfirmDialog(this.F().getString(R.string.logout_confirm_message), 6, this.F().getString(R.string.logout_confirm_button), this.F().getString(R.string.cancel));
      }

      return true;
   }

   /**
    * Hides one add-item menu entry and shows the other, skipping any that the menu lacks.
    */
   @Override
   public final void Z(Menu menu) {
      MenuItem item = menu.findItem(R.id.add_item_menu_hidden_item);
      if (item != null) {
         item.setVisible(false);
      }

      item = menu.findItem(R.id.add_item_menu_visible_item);
      if (item != null) {
         item.setVisible(true);
      }

   }

   /**
    * Refreshes the labels, previews the typed amount, refocuses the amount field and hides the
    * soft keyboard against its window token.
    */
   @Override
   public final void a0() {
      this.K_3 = true;
      this.refreshSummary();
      this.addItemToCart();
      this.requestFocusAmount();
      InputMethodManager inputManager = (InputMethodManager) this.w().getSystemService("input_method");
      View view = this.amountField;
      if (view != null) {
         inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

   }

   /**
    * When shown after attachment, hides the host's floating button, runs focus mode 2, refocuses
    * the field and hides the keyboard; otherwise it hides this fragment's floating button.
    */
   @Override
   public final void p0(boolean visible) {
      super.p0(visible);
      // Before P has run, a visible call takes the hiding branch below.
      if (visible && this.attached) {
         if (!ApiConfig.isContextInvalid(this.y())) {
            ((MainActivity) this.host).setFabVisible(false);
            if (this.addFab != null) {
               // run() executes on the calling thread.
               new Thread(new AddItemFocusRunnable(this, 2)).run();
            }
         }

         this.requestFocusAmount();
         InputMethodManager inputManager = (InputMethodManager) this.w().getSystemService("input_method");
         View view = this.amountField;
         if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
         }
      } else {
         FloatingActionButton fab = this.addFab;
         if (fab != null) {
            // 8 is View.GONE.
            fab.internalSetVisibility(8, true);
         }
      }

   }

   /**
    * Same label refresh as refreshSummary but without moving focus, so previews from addItemToCart
    * don't steal focus.
    */
   public final void refreshTotals() {
      if (ApiConfig.isContextInvalid(this.y())) {
         return;
      }

      if (SwiperController.getInstance().swiperType == SwiperType.UNKNOWN) {
         this.readerStatusView.setText("Plug in card reader");
      } else {
         this.readerStatusView.setText("Swipe when ready");
      }

      SessionState session = SessionState.getInstance();
      if (session.settings.shippingEnabled) {
         this.surchargeLayout.setVisibility(View.VISIBLE);
      } else {
         this.surchargeLayout.setVisibility(View.GONE);
      }

      if (session.settings.taxEnabled) {
         this.taxLayout.setVisibility(View.VISIBLE);
      } else {
         this.taxLayout.setVisibility(View.GONE);
      }

      String itemCountText = "Subtotal / Items (" + session.currentOrder.getItemCount() + ")";
      BigDecimal discount = session.currentOrder.getDiscount();
      String amountText = CurrencyFormatter.formatCurrency(session.currentOrder.amount);
      CurrencyFormatter.setHighlightedText(this.subtotalView, amountText);
      this.itemCountView.setText(itemCountText);
      CurrencyFormatter.setHighlightedText(this.taxView, CurrencyFormatter.formatCurrency(session.getSubtotal()));
      CurrencyFormatter.setHighlightedText(this.discountView, CurrencyFormatter.formatCurrency(discount));
      CurrencyFormatter.setHighlightedText(this.totalView, CurrencyFormatter.formatCurrency(session.getGrandTotal()));
      this.addButton.setEnabled(session.currentOrder.getItemCount() > 0 || this.hasAmount());
   }

   /**
    * Stores the amount chosen in the tax dialog on the session, saves settings, then refreshes,
    * previews, refocuses and hides the keyboard.
    */
   @Override
   public final void onTaxChanged(BigDecimal amount) {
      SessionState.getInstance().setAmount(amount);
      SessionState.getInstance().saveSettings();
      this.refreshSummary();
      this.addItemToCart();
      this.requestFocusAmount();
      ((ReaderBaseActivity) this.w()).hideKeyboard();
   }

   /**
    * Commits the typed item to the cart after checking, in order: non-zero amount, fewer than 30
    * items, the amount limit and the empty-amount test.
    */
   public final void commitCartItem() {
      if (this.hasAmount()) {
         if (SessionState.getInstance().currentOrder.getItemCount() < 30) {
            if (ApiConfig.isInvalidAmount()) {
               this.showErrorDialog(3, this.F().getString(R.string.amount_limit_exceeded));
               // A rejected amount is cleared so the next keystrokes start fresh.
               this.amountField.getText().clear();
            } else if (ApiConfig.isEmptyAmount(this.getAmountText())) {
               this.showErrorDialog(3, this.F().getString(R.string.amount_limit_exceeded));
               this.amountField.getText().clear();
            } else {
               AppController controller = AppController.getInstance();
               String name = this.itemNameField.getText().toString();
               String amount = this.getAmountText();
               controller.addCustomItem(name, amount);
               AppController cartController = AppController.getInstance();
               CartItem item = SessionState.getInstance().pendingItem;
               Context context = this.y();
               // -1 is passed as the position together with the pending item built by
               // addCustomItem above.
               cartController.addToCart(-1, context, item);
               this.refreshSummary();
               ApiConfig.logAction(this.y(), "ACTION_ADDED_CART_ITEM", "");
               // resetInputs already replaces pendingItem, so the next line assigns it once more.
               this.resetInputs();
               SessionState.getInstance().pendingItem = CartItem.create();
               if (this.cartListener != null && ApiConfig.isContextInvalid(this.y())) {
                  this.cartListener.onCancel();
               }

               // This early return also skips the refreshViewsLater call at the end, which every
               // other path reaches.
               if (ApiConfig.isContextInvalid(this.y())) {
                  return;
               }

               this.cartImage.setVisibility(View.VISIBLE);
               this.cartImage.setAlpha(1.0F);
               // The cart image slides up by its own height while fading out, with a
               // CartAnimationListener in mode 12 attached.
               this.cartImage.animate().translationY((float) (this.cartImage.getHeight() * -1)).alpha(0.0F).setListener(new CartAnimationListener(12, this));
               this.cartImage.animate().translationY(0.0F);
            }
         } else {
            // Error dialog 4 is answered in onResult by clearing the inputs and closing both
            // dialogs.
            this.showErrorDialog(4, this.F().getString(R.string.item_amount_required));
         }
      } else {
         // A zero or empty amount only shakes the field; no dialog appears.
         Animation animation = AnimationUtils.loadAnimation(this.host, R.anim.shake);
         this.amountField.startAnimation(animation);
      }

      ((MainActivity) this.host).refreshViewsLater();
   }

   /**
    * Handles answers to this fragment's dialogs: 1 with -1 clears the cart, 2 schedules a view
    * refresh, 4 resets inputs, 6 with -1 logs out, and any other code only closes the dialog.
    */
   @Override
   public final void onResult(int requestCode, int resultCode) {
      this.dismissDialog();
      if (requestCode != 1) {
         if (requestCode == 2) {
            ((MainActivity) this.host).refreshViewsLater();
            return;
         }

         if (requestCode == 4) {
            this.resetInputs();
            this.dismissDialog();
            ((ReaderBaseActivity) this.w()).dismissDialog();
            return;
         }

         if (requestCode != 6) {
            return;
         }
      } else if (resultCode == -1) {
         AppController controller = AppController.getInstance();
         Context context = this.y();
         controller.clearCart(context, true);
         this.refreshSummary();
         this.resetInputs();
         if (this.cartListener != null && ApiConfig.isContextInvalid(this.y())) {
            this.cartListener.onCancel();
         }

         return;
      }

      // Reached only for code 6, or code 1 with a result other than -1, which then does nothing.
      if (resultCode == -1) {
         AppController controller = AppController.getInstance();
         FragmentActivity activity = this.w();
         ResultDispatcher dispatcher = ReaderCallbackFragment.dispatcher;
         // When logout returns false the app is restarted and the current window finished instead.
         if (!controller.logout(activity, dispatcher)) {
            ((ReaderBaseActivity) this.w()).restartApplication();
            this.w().finish();
         }
      }

   }

   /**
    * Builds the shared text watcher and the two click listeners, so they exist before S wires
    * them.
    */
   public AddItemFragment() {
      this.amountWatcher = new AmountTextWatcher(6, this);
      this.keypadClickListener = new AddItemClickListener(this, 0);
      this.actionClickListener = new AddItemClickListener(this, 1);
   }

   static {
      INITIAL_STATE = 0;
   }

   /**
    * Forwards load success, failure and progress to the handler shared by ReaderBaseActivity, so
    * the posted runnables run on that handler's thread rather than the caller's.
    */
   public static class ReaderCallbackFragment extends q_2 implements LoadListener {
      /**
       * Static and replaced on every Q call, so the logout in AddItemFragment.onResult uses the
       * newest dispatcher and finds null if none has been created.
       */
      public static ResultDispatcher dispatcher;

      @Override
      public final void onSuccess() {
         ReaderBaseActivity.stateChangeHandler.post(new ActivityFinishRunnable(this));
      }

      @Override
      public final void Q(Bundle bundle) {
         // The dispatcher is built with 11 and points back here, so its callbacks arrive in the
         // three methods below.
         super.Q(bundle);
         this.o0();
         (dispatcher = new ResultDispatcher(11)).listener = this;
      }

      @Override
      public final void onFailure(String message, Exception error) {
         ReaderBaseActivity.stateChangeHandler.post(new CloseActivityRunnable(this));
      }

      @Override
      public final void onProgress(String message) {
         ReaderBaseActivity.stateChangeHandler.post(new ShowMessageRunnable(this, message));
      }
   }
}
