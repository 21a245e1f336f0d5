/*
 * Screen that links to catalog tools. Export catalog, template instructions and bulk upload each
 * start their own activity with the screen_enter and screen_exit animations. A utility button
 * calls StringValidator.clearAll instead. onCreate restarts the app instead of building the screen
 * unless permissions are granted and AppController is initialized. All five clickable views share
 * this activity's onClick, which branches on view id.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import actionbar.ActionBarHelper;
import app.callbacks.AppController;
import app.activity.ReaderBaseActivity;
import util.StringValidator;

public class UseTemplateActivity extends ReaderBaseActivity implements View.OnClickListener {

    public Button utilityButton;
    public Button exportCatalogButton;
    public CardView exportCatalogCard;
    public CardView templateInstructionCard;
    public CardView bulkUploadCard;

    @Override
    public final void onClick(View v) {
        // exportCatalogBtn and the export_catalog card both lead to the same ExportCatalogActivity
        // launch. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.utilityButton:
                // Passes the application context rather than this activity.
                StringValidator.clearAll(getApplicationContext());
                break;
            case R.id.exportCatalogBtn:
            case R.id.export_catalog:
                Intent intent = new Intent(UseTemplateActivity.this,
                        ExportCatalogActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;

            case R.id.template_instruction:
                Intent templateInstructionIntent = new Intent(UseTemplateActivity.this,
                        TemplateInstructionActivity.class);
                startActivity(templateInstructionIntent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;

            case R.id.bulk_upload:
                Intent bulkUploadIntent = new Intent(UseTemplateActivity.this,
                        BulkUploadActivity.class);
                // The upload's result goes to whoever opened this screen for one.
                bulkUploadIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(bulkUploadIntent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without granted permissions or an initialized device config the app is restarted.
        if (!permissionsGranted || !AppController.getInstance().initialized) {
            // finish follows restartApplication, and the early return skips setContentView, so
            // none of the view lookups run on this path.
            restartApplication();
            finish();
            return;
        }

        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.layout_use_template);

        exportCatalogCard = findViewById(R.id.export_catalog);
        templateInstructionCard = findViewById(R.id.template_instruction);
        bulkUploadCard = findViewById(R.id.bulk_upload);

        exportCatalogButton = findViewById(R.id.exportCatalogBtn);
        utilityButton = findViewById(R.id.utilityButton);

        TextView digitalTemplate = findViewById(R.id.digital_catalog);
        // The using_digital_template string is parsed as HTML before being shown.
        digitalTemplate.setText(Html.fromHtml(getResources().getString(R.string.using_digital_template)));

        // Every listener is this activity, so any new clickable view also needs its own case in
        // onClick.
        exportCatalogButton.setOnClickListener(this);
        utilityButton.setOnClickListener(this);
        exportCatalogCard.setOnClickListener(this);
        templateInstructionCard.setOnClickListener(this);
        bulkUploadCard.setOnClickListener(this);

        setupViews();

        // The home icon becomes a back arrow and is enabled; onOptionsItemSelected maps it to
        // onBackPressed.
        ActionBarHelper actionBarHelper = getActionBarHelper();
        actionBarHelper.setHomeIcon(R.drawable.ic_navigation_arrow_back);
        actionBarHelper.setHomeButtonEnabled(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, unhandled ones included, so the menu event is always
        // reported as consumed.
        return true;
    }
}
