package orderFinished;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.receipt.ReceiptActivity;

import org.androidannotations.annotations.EActivity;

/**
 * Shown after an order is placed: the receipt screen, with its receiptHtml extra and close button.
 */
@EActivity(R.layout.activity_receipt)
public class OrderFinishedActivity extends ReceiptActivity {
}
