/*
 * Drives the admin screens for products, managers and enquiries through taps and typing. Each
 * check is made twice: once on the screen's static list and once on the rows stored in SERVER's
 * tables. Each test logs in first. Loads run in background tasks, so every result after a call is
 * awaited with waitFor rather than asserted at once.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.sam.admin.admin_add;
import in.sam.admin.admin_enquiry_detail;
import in.sam.admin.admin_enquiry_list;
import in.sam.admin.admin_list;
import in.sam.admin.product_add;
import in.sam.admin.product_page;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Products, managers and enquiries, against the stand-in. */
public class AdminCatalogTest extends AppTestBase {

    /**
     * Collects one key's values across every row of a SERVER table, in row order. The tests use it
     * to confirm what an action actually stored.
     */
    private static List<String> column(String table, String key) {
        return SERVER.rows(table).stream().map(r -> r.get(key)).collect(Collectors.toList());
    }

    /**
     * Looks up the screen's R.id.list and hands it to the base class's row helper.
     */
    private static View row(Activity screen, int position) {
        return row((ListView) screen.findViewById(R.id.list), position);
    }

    @Test
    public void productsPageAddEditAndDelete() throws Exception {
        loginAs("1", "0", "0");
        // Eight products are added straight through GeneralWSCall before the page opens. Together
        // with the products already stored, the list reaches 12, which is past one page of 10.
        for (int i = 0; i < 8; i++) {
            GeneralWSCall.add_product("Extra " + i, "EX-" + i, "5", "1", "1");
        }
        product_page page = open(product_page.class);
        // pages of 10: the second page comes as the end of the list shows
        waitFor(() -> product_page.array_data.size() >= 10);
        ListView list = page.findViewById(R.id.list);
        // Scrolling to the last row is what triggers the second page. The wait then expects 12,
        // which is 10 from the first page plus 2.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> product_page.array_data.size() == 12);

        tap(page.findViewById(R.id.img_add));
        product_add add = open(product_add.class, next(page));
        type(add, R.id.edt_name, "Microwave Oven");
        // The first Done has only a name filled in, so the code field gets an error and nothing is
        // saved yet.
        tap(add.findViewById(R.id.btn_done));
        assertNotNull(((EditText) add.findViewById(R.id.edt_code)).getError());
        type(add, R.id.edt_code, "MW-020");
        tap(add.findViewById(R.id.btn_done));
        waitFor(add::isFinishing);
        // A new product appears at the top of the list rather than the end.
        assertEquals("Microwave Oven", product_page.array_data.get(0).getName());
        assertTrue(column("products", "ProductCode").contains("MW-020"));

        tap(row(page, 0).findViewById(R.id.img_edit));
        // Editing opens a dialog on the page itself, not a new screen, so the latest dialog is the
        // editor.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Microwave Grill");
        tap(edit.findViewById(R.id.btn_done));
        waitFor(() -> !edit.isShowing());
        assertEquals("Microwave Grill", product_page.array_data.get(0).getName());
        assertTrue(column("products", "ProductName").contains("Microwave Grill"));

        tap(row(page, 0).findViewById(R.id.img_delete));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // After the add the list held 13, so removing one brings it back to 12.
        waitFor(() -> product_page.array_data.size() == 12);
        assertFalse(column("products", "ProductCode").contains("MW-020"));
    }

    @Test
    public void managersListAddEditAndDelete() {
        loginAs("1", "0", "0");
        admin_list list = open(admin_list.class);
        // The server starts with two managers.
        waitFor(() -> admin_list.admin_data.size() == 2);

        tap(list.findViewById(R.id.txt_add));
        admin_add add = open(admin_add.class, next(list));
        type(add, R.id.edt_firstname, "Nina");
        type(add, R.id.edt_lastname, "Kapoor");
        // An invalid email goes in first so that the email field's error can be checked before a
        // valid address is typed.
        type(add, R.id.edt_email, "not an email");
        type(add, R.id.edt_number, "5550000003");
        tap(add.findViewById(R.id.btn_add));
        assertNotNull(((EditText) add.findViewById(R.id.edt_email)).getError());
        type(add, R.id.edt_email, "nina@example.com");
        tap(add.findViewById(R.id.btn_add));
        waitFor(add::isFinishing);
        assertEquals(3, admin_list.admin_data.size());
        assertTrue(column("users", "MobileNo").contains("5550000003"));

        // The new manager is at position 2, which means managers are appended at the end, unlike
        // products.
        tap(row(list, 2).findViewById(R.id.img_edit));
        admin_add edit = open(admin_add.class, next(list));
        assertEquals("Nina", ((TextView) edit.findViewById(R.id.edt_firstname)).getText().toString());
        type(edit, R.id.edt_lastname, "Kapur");
        tap(edit.findViewById(R.id.btn_add));
        waitFor(edit::isFinishing);
        assertEquals("Kapur", admin_list.admin_data.get(2).getLastName());
        assertTrue(column("users", "LastName").contains("Kapur"));

        tap(row(list, 2).findViewById(R.id.img_delete));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The count returns to 2 once the delete is confirmed.
        waitFor(() -> admin_list.admin_data.size() == 2);
        assertFalse(column("users", "MobileNo").contains("5550000003"));
    }

    @Test
    public void enquiriesListOpenTheirDetailAndCallTheCustomer() {
        loginAs("1", "0", "0");
        admin_enquiry_list list = open(admin_enquiry_list.class);
        waitFor(() -> admin_enquiry_list.array_data.size() == 1);
        tap(row(list, 0).findViewById(R.id.top_layout));
        admin_enquiry_detail detail = open(admin_enquiry_detail.class, next(list));
        assertEquals("Price of a 55 inch set?", ((TextView) detail.findViewById(R.id.txt_detail)).getText().toString());
        assertEquals("Television", ((TextView) detail.findViewById(R.id.txt_product_name)).getText().toString());

        // The permission is granted before the tap, so confirming the dialog produces an
        // ACTION_CALL intent. That intent's tel: URI is built from the customer's number.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(detail.findViewById(R.id.txt_number));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550000012", call.getDataString());
    }
}
