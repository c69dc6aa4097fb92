/*
 * Drives the monthly-plan and top-up screens under Robolectric. Each test signs in by clicking the
 * QQ login button, with the account name taken from a system property. It then opens
 * PayMonthlyActivity from the main screen, clicks through, and reads the dialog each click leads
 * to. server() calls the same API directly, both to read the stored coins and plan end and to
 * spend coins without the screen knowing. System properties and the ticket in MyApp are
 * process-wide, so signOut clears them after every test, and the tests that set the key clear it
 * in finally blocks.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.quatator.gushi.alipay.Result;
import com.quatator.gushi.alipay.Rsa;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Monthly plan with coins, and top-up through the Alipay stand-in. */
public class PayTest extends AppTestBase {
	private TabMainActivity main;

	@After
	public void signOut() {
		// Both the ticket and the account property are process-wide, so clearing them keeps one
		// test's sign-in out of the next.
		MyApp.setTicket(null);
		System.clearProperty("umeng.account.qq");
	}

	/** Signs in through the user center (the Umeng stand-in names the account). */
	private void signIn(final String name) throws Exception {
		// The ticket is dropped first so the wait below can only end once the new sign-in has set
		// it.
		MyApp.setTicket(null);
		main = startMain(new Intent());
		// Set before the click so that the login the click starts uses this name.
		System.setProperty("umeng.account.qq", name);
		main.findViewById(R.id.btnLoginQQ).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matching the user name, not just a non-null ticket, keeps a ticket left over
				// from another account from ending the wait.
				return MyApp.getTicket() != null && name.equals(MyApp.getTicket().UserName);
			}
		});
	}

	/** btnMonthly in the user center, then waits for the screen's own get_user_info. */
	private PayMonthlyActivity openMonthly() throws Exception {
		main.findViewById(R.id.btnMonthly).performClick();
		final PayMonthlyActivity pay = follow(main, PayMonthlyActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The progress bar hides once the screen's own user-info request is done; reading
				// labMoney earlier could give a stale value.
				return pay.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE;
			}
		});
		return pay;
	}

	/** Clicks a view and returns the message of the (non-progress) dialog that it leads to. */
	private static String clickForDialog(Activity a, int id) throws Exception {
		// The dialog shown before the click is kept so that an older message is never taken for
		// the new one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(id).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Progress dialogs shown while a request runs are skipped; the wait ends at the
				// first other dialog.
				return d != before && !(d instanceof ProgressDialog);
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button posted, such as finishing the activity,
		// before the caller asserts on it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String money(Activity a) {
		return ((TextView) a.findViewById(R.id.labMoney)).getText().toString();
	}

	/** What the server holds (or, with pay args, what another device of the user buys). */
	private static JSONObject server(String query) throws Exception {
		// A pay_monthly query really spends coins, so this is also how a test changes server state
		// behind the screen's back.
		return new JSONObject(api(query));
	}

	@Test
	public void richBuysOneThenThreeMonthsUntilTheServerRefuses() throws Exception {
		signIn("rich");
		PayMonthlyActivity pay = openMonthly();
		assertEquals("10000", money(pay));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar end = Calendar.getInstance();
		// One month from today is the end expected for an account with no running plan.
		end.add(Calendar.MONTH, 1);
		assertEquals("包月成功，有效期至" + day.format(end.getTime()), clickForDialog(pay, R.id.btnSubmit));
		// 10000 down to 9500 puts one month at 500 coins.
		assertEquals("9500", money(pay));
		clickOk();
		assertTrue(pay.isFinishing());

		pay = openMonthly();
		pay.findViewById(R.id.btnMonth3).performClick();
		// The three months count from the previous end, not from today, so end is now four months
		// ahead; 9500 down to 8000 puts three months at 1500.
		end.add(Calendar.MONTH, 3);
		assertEquals("包月成功，有效期至" + day.format(end.getTime()), clickForDialog(pay, R.id.btnSubmit));
		assertEquals("8000", money(pay));
		// The purchase also refreshes the expiration label on the main screen.
		assertEquals(day.format(end.getTime()), ((TextView) main.findViewById(R.id.labExpiration)).getText().toString());
		assertEquals(8000, server("get_user_info&userName=rich&platform=qq").getInt("Money"));

		// the coins are spent elsewhere while this screen still shows 8000: the server decides
		clickOk();
		pay = openMonthly();
		// Buying twelve months for 6000 directly leaves 2000 on the server while the screen still
		// shows 8000, so the refusal below can only come from the server's answer.
		server("pay_monthly&userId=1&month=12&pay=6000");
		pay.findViewById(R.id.btnMonth6).performClick();
		assertEquals("金币不足，请先充值", clickForDialog(pay, R.id.btnSubmit));
		JSONObject rich = server("get_user_info&userName=rich&platform=qq");
		assertEquals(2000, rich.getInt("Money"));
		// End moves twelve more months past the four already bought, sixteen in all; the refused
		// six-month purchase added nothing.
		end.add(Calendar.MONTH, 12);
		assertEquals(day.format(end.getTime()), day.format(rich.getLong("MonthlyEnd")));
	}

	@Test
	public void tooFewCoinsBuyNothingAndOfferTopUp() throws Exception {
		signIn("poor");
		PayMonthlyActivity pay = openMonthly();
		assertEquals("100", money(pay));
		// With 100 coins the submit leads to the top-up question, and confirming it opens
		// PayActivity.
		assertEquals("金币不足，现在去充值吗？", clickForDialog(pay, R.id.btnSubmit));
		clickOk();
		follow(pay, PayActivity.class);
		JSONObject poor = server("get_user_info&userName=poor&platform=qq");
		// Money still at 100 and MonthlyEnd still 0 show that nothing was bought.
		assertEquals(100, poor.getInt("Money"));
		assertEquals(0, poor.getLong("MonthlyEnd"));
	}

	@Test
	public void signedOutUserIsSentToSignIn() throws Exception {
		MyApp.setTicket(null);
		main = startMain(new Intent());
		// Building the screen with no ticket makes it show the sign-in prompt during setup.
		PayMonthlyActivity pay = Robolectric.buildActivity(PayMonthlyActivity.class).setup().get();
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickOk();
		assertTrue(pay.isFinishing());
		// Confirming the prompt both finishes the screen and opens the main screen's secondary
		// sliding menu.
		assertTrue(main.getSlidingMenu().isSecondaryMenuShowing());
	}

	@Test
	public void topUpEndsInFailureWithoutKeyAndUnpaidWithOne() throws Exception {
		signIn("rich");
		// With no private key set, paying for the 20 option ends in the remote-call-failed
		// message.
		System.clearProperty("ALIPAY_PRIVATE_KEY");
		PayMonthlyActivity monthly = openMonthly();
		monthly.findViewById(R.id.btnPay).performClick();
		PayActivity pay = follow(monthly, PayActivity.class);
		pay.findViewById(R.id.btnMoney20).performClick();
		assertEquals(pay.getString(R.string.alipay_remote_call_failed), clickForDialog(pay, R.id.btnPay));

		// With a generated key the AliPay call goes through and, with no test answer set, comes
		// back as a user cancel; the pay screen stays open.
		System.setProperty("ALIPAY_PRIVATE_KEY", testKey(null));
		try {
			monthly.findViewById(R.id.btnPay).performClick();
			pay = follow(monthly, PayActivity.class);
			assertEquals("用户中途取消", clickForDialog(pay, R.id.btnPay));
			assertFalse(pay.isFinishing());
		} finally {
			System.clearProperty("ALIPAY_PRIVATE_KEY");
		}
	}

	@Test
	public void paidAnswerClosesPayActivity() throws Exception {
		signIn("rich");
		System.setProperty("ALIPAY_PRIVATE_KEY", testKey(null));
		// The 9000 status is the answer after which the pay screen must finish itself.
		AliPay.setAnswerForTest("resultStatus={9000};memo={};result={}");
		try {
			PayMonthlyActivity monthly = openMonthly();
			monthly.findViewById(R.id.btnPay).performClick();
			final PayActivity pay = follow(monthly, PayActivity.class);
			pay.findViewById(R.id.btnPay).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return pay.isFinishing();
				}
			});
		} finally {
			// The answer is process-wide, so it is reset even when an assertion fails.
			AliPay.setAnswerForTest(null);
			System.clearProperty("ALIPAY_PRIVATE_KEY");
		}
	}

	@Test
	public void signatureVerifiesAndResultIsParsed() throws Exception {
		KeyPair[] pair = new KeyPair[1];
		String key = testKey(pair);
		// Rsa.sign must give a base64 SHA1withRSA signature over the UTF-8 bytes of the order
		// string, which the matching public key then verifies.
		String sign = Rsa.sign("partner=\"1\"&total_fee=\"20.0\"", key);
		Signature verify = Signature.getInstance("SHA1withRSA");
		verify.initVerify(pair[0].getPublic());
		verify.update("partner=\"1\"&total_fee=\"20.0\"".getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.getDecoder().decode(sign)));
		// An empty key gives null rather than an exception.
		assertNull(Rsa.sign("x", ""));

		Result result = new Result("resultStatus={6001};memo={用户中途取消};result={partner=\"1\"}");
		// parseResult takes the values inside the braces after resultStatus and memo.
		result.parseResult();
		assertEquals("6001", result.statusCode);
		assertEquals("用户中途取消", result.statusText);
	}

	/** A fresh RSA key for the test, PKCS#8 in base64 as the setting takes it. */
	private static String testKey(KeyPair[] out) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		// A caller that needs the public half passes a one-slot array to receive the pair; null
		// skips this.
		if (out != null) {
			out[0] = pair;
		}
		return Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
	}
}
