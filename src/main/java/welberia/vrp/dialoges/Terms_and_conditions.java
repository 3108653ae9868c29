/*
 * Opens a dialog that shows fixed terms-and-conditions text and a CANCEL label that closes it.
 * dialog_of_terms_and_conditions builds the dialog and renders a hard-coded HTML string into one
 * text view through Html.fromHtml. It also renders an underlined label into a second view and
 * wires the label's click to cancel the dialog. Nothing is fetched or stored, and each call builds
 * and shows a new dialog from scratch. Unlike the other dialogs in this package, this one leaves
 * the window background and the cancelable flag at their defaults, so back presses and outside
 * touches close it as well.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import welberia.vrp.R;

public class Terms_and_conditions {

    /**
     * Holds the context from the latest call. The dialog itself is a local, so after the method
     * returns it is reachable only through its own window and the click listener.
     */
    Context context;

    /**
     * Each call creates an independent dialog; two calls put two dialogs on screen, each closed by
     * its own CANCEL label.
     */
    public  void dialog_of_terms_and_conditions(Context con){
        try{
            context = con;

            // ------------- Defining dialog Object -------------------------
            final Dialog tcdialog = new Dialog(context);

            // This must precede setContentView; requesting a window feature after content is added
            // makes Android throw.
            tcdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The findViewById lookups below depend on this layout being set first; before it they
            // find nothing.
            tcdialog.setContentView(R.layout.dialog_for_terms_and_conditions);

            // A plain TextView serves as the close control, so its underlined look comes from the
            // HTML set further down, not from a button style.
            TextView tv_close = (TextView) tcdialog.findViewById(R.id.tv_cancel);

            // This view receives the whole terms text as one styled block.
            TextView textView=(TextView) tcdialog.findViewById(R.id.tv_tc);

            // This string is parsed as HTML. Runs of spaces and source line breaks collapse, so
            // layout comes only from the <p> and <br /> tags. Characters such as & and " must stay
            // written as &amp; and &quot;.
            String html =  "<p><strong>Terms and Conditions</strong><br /><br />"+
                        "  We welcome you to Star Mobile App owned  and managed by Example Rewards Co. for Northwind  Telecom, whereat the points as per the Starapp of Northwind can be redeemed. The  terms and conditions is an agreement regulating the relationship with regard to  the use of Star Mobile App for shopping by you, the user. You are advised to  read this Agreement carefully. If you are not agreeable to any terms and  conditions, you should not use the Services. You can use Star Mobile App shopping  services if you are agreeable to all the terms and conditions of this Agreement  in their entirety. You will be deemed to have accepted this Agreement and it  will be a legally binding Agreement to you.<strong> </strong></p><br /><br />" +

                        "<p><strong>Placing Orders</strong><br /><br />"+
                        "  Order can be placed on our Star Mobile App whichis completely secure - shop online with  confidence.</p><br /><br />" +

                        "<p><strong>Viewing Orders</strong>&nbsp;<br /><br />"+
                        "  You can securely log into your personal section on our app. After login, you  can view the list of all your orders and their status.</p><br /><br />"+

                        "<p><strong>Reserved Rights</strong>&nbsp;<br /><br />"+
                        "  Northwind reserves the right to:</p><br />"+
                        "  <li>Reject       or cancel any order without rendering any reason or explanation to       Employee/ Buyer.</li><br /><br />"+
                        "  <li>Levy       any penalty for goods not returned in proper condition</li><br /><br />"+
                        "  <li>Call       Employee/Buyer and seek information to establish genuinity of a       transaction.</li><br /><br />"+
                        "  <li>Share       Employee/Buyer information with registered partners and associates of       Northwind for promotional activities.</li><br /><br />"+
                        "  <li>Change       any part or piece of information on the app without any notice to       Employee/Buyer or visitors.</li><br /><br />"+
                        "</ul><br /><br />"+

                        "<p><strong>Applicable Law :</strong>&nbsp;<br /><br />"+
                        "  This app is created  and managed by Example Rewards Co. as such the laws of  India shall apply; shall have jurisdiction in respect of all the terms &amp;  conditions and disclaimers. Northwind reserves the right to make changes to the app  and the terms, conditions and disclaimers.</p><br /><br />"+

                        "<p><strong>Definitions:</strong>&nbsp;<br /><br />"+
                        "  &quot;Agreement&quot; means the terms and conditions as detailed herein  including all schedules, shipping policy, privacy policy, disclaimers, and will  include the references to this Agreement as amended, supplemented, varied or  replaced from time to time. Star Mobile App means the online shopping platform  owned and operated by Northwind which provides a platform to the users to buy  the products listed on Star Mobile App &quot;Employee&quot; / &quot;Buyer&quot;  shall mean the person or any legal entity who accepts the products for sale on app  by placing an order for or purchases any product offered for sale on app.</p><br /><br />"+

                        "<p><strong>Eligibility:</strong>&nbsp;<br /><br />"+
                        "  You represent and warrant that you are competent and eligible to enter into  legally binding agreement and have the requisite authority to bind Northwind to  this Agreement. You shall not use this app if you are not competent to contract  under the applicable laws, rules and regulations.</p><br /><br />"+

                        "<p><strong>Term of Agreement/Service:</strong>&nbsp;<br /><br />"+
                        "  This Agreement shall continue to be in full force and effect for  as long as you are using Star Mobile App. Star Mobile App provides the online  shopping platform wherein the Users can purchase/buy the product listed on Star  Mobile App (the &quot;Services&quot;) pursuant to the terms and conditions set  forth below. You agree to use the Services in a manner consistent with the  terms hereof and also agree to abide by the terms and conditions of this  Agreement, including but not limited to the privacy policy, and with all  applicable law and regulations. Either you or Star Mobile App may terminate the  service at any time, with or without cause. However Star Mobile App reserves  the right, in its sole discretion, to terminate your access to the Star Mobile  App services and the related services or any portion thereof at any time,  without any notice.&nbsp;<br /><br /><br />  <br /><br /><br />  The Products that are displayed on our app belong to sample pictures, the  actual product may vary from those pictures.<a name=\"_GoBack\" id=\"_GoBack\"></a></p><br /><br />"+

                        "<p><strong>Modification of Terms and conditions of Service:</strong>&nbsp;<br /><br />"+
                        "  Star Mobile App may at any time modify the terms and conditions  (&quot;Terms&quot;) of the Services without any prior notification to you. You  can access the latest version of the Terms, which shall be updated regularly at  our app. You undertake to regularly review the Terms. In the event that the  modified Terms are not acceptable to you, you shall immediately discontinue  using the Services. However, if you continue to use the Services, you hereby  agree to accept and be bound by the modified Terms.</p><br /><br />"+

                        "<p><strong>Cancellation/ Refund Policy:</strong>&nbsp;<br /><br />"+
                        "  Please note that  there may be certain orders that we are unable to process and must cancel even  if approved. We reserve the right, at our sole discretion, to refuse or cancel  any order for any reason. Some situations that may result in your order being  cancelled include unavailability of stocks, inaccuracies or errors in product  or pricing and information or misprint or problems identified by our credit and  fraud avoidance department. We will contact you if all or any portion of your  order is cancelled or if additional information is required to accept your  order.</p><br />"+

                        "<p><strong>Notice of Liability:</strong>&nbsp;</p><br />"+

                        "  <li>   *   Product       information provided on this app is accurate to the best knowledge of the       company. Northwind does not guarantee accuracy / merchantability of product       information and is not liable for any loss or damage due to incorrect       information. Buyers/Employee is advised to verify product information from       the respective manufacturer before purchasing a product on this app.</li><br />"+

                        "  <li>   *   Northwind       is not responsible for any loss or damage caused due to any malfunction or       defect in a product or device. Employee/ Buyer is advised to go through       safety features of the product before purchasing.</li><br />"+

                        "  <li>   *   Northwind       is not liable to pay any damages or penalty for any reason not       attributable to it. In case Northwind is found liable for any damage by       appropriate court of law, it is only liable to either replace a       product/service sold through this app or pay an equivalent amount as per       the prevailing market price of the product.</li><br />"+

                        "  <li>   *   Northwind       is not responsible for quality, usability, effectiveness or warranty of       any product.</li><br />"+

                        "  <li>   *   All       disputes are subject to Chandigarh Jurisdiction only.</li><br />"+
                        "  <li>   *   All       services on this app are offered on as-is basis. No warranty or promise       unless stated otherwise, is made for availability or effectiveness of the       services offered by Northwind through this app.</li><br />"+
                        "</ul><br />" +

                    "<p><br /><br />" +
                    "    <strong>All trademarks and information are properties of their respective  owners. The name Northwind, and this app is copyright and property of Northwind.</strong></p>";

            // Html.fromHtml turns the markup into a Spanned: <strong> becomes bold runs, <br />
            // becomes line breaks, and entities such as &nbsp;, &amp; and &quot; become their
            // characters. setText keeps those spans.
            textView.setText(Html.fromHtml(html));

            // The same variable is reused for the label. The <u> tag becomes an underline span, so
            // the text reads as a link-style CANCEL.
            html="<u>CANCEL</u>";

            tv_close.setText(Html.fromHtml(html));

            // The listener captures tcdialog, which is why that local is declared final.
            tv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // cancel runs any cancel listener and then dismisses; none is set here, so the
                    // effect is the same as dismissing.
                    tcdialog.cancel();
                }
            });

            // show comes last, after the text and listener are in place, so the dialog appears
            // fully built.
            tcdialog.show();

        }catch (Exception e){
        }

    }
}
