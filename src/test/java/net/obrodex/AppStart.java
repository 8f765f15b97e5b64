/*
 * Seeds NativeCore and ChatService with a server, an account holding two deals, and a chat user
 * with a group, a channel and one message. It then logs in to both, starts MainActivity from a
 * launcher intent, and prints the account, the title, the fragment in R.id.content with its
 * visible texts, and the menu titles. Nothing is asserted; the printed lines are the result.
 */
package net.obrodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.TradeRecord;
import net.obrodex.metaaaaaaad.ui.MainActivity;
import net.obrodex.mql5.ChatService;
import net.obrodex.mql5.SocketChatEngine;
import net.obrodex.nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -q test -Dtest=AppStart; run only by name): the server side into the stand-ins,
 * log in, the launcher started as the host does, and what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        long now = System.currentTimeMillis();
        NativeCore.addServer("Demo-Server", "demo", "access.example.net", "EURUSD", "GBPUSD", "USDJPY");
        NativeCore.addAccount(1001, "secret", "Demo-Server", "Demo Trader");
        for (int i = 0; i < 2; i++) {
            TradeRecord deal = new TradeRecord();
            // Deal i lies (i + 1) hours back at 3_600_000 ms each: a type 0 EURUSD deal with
            // profit 36 one hour ago, and a type 1 GBPUSD deal with profit -12 two hours ago.
            deal.time = now - (i + 1) * 3_600_000L;
            deal.type = i;
            deal.symbol = i == 0 ? "EURUSD" : "GBPUSD";
            deal.volume = 0.1;
            deal.profit = i == 0 ? 36 : -12;
            NativeCore.addDeal(1001, deal);
        }
        ChatService.addUser(7, "trader", "chat-secret", "Demo Trader", 1);
        ChatService.addDialog(new ChatDialog(100, ChatDialog.GROUP, "Majors"), "trader");
        ChatService.addDialog(new ChatDialog(101, ChatDialog.CHANNEL, "Market news"), "trader");
        ChatService.addMessage(100, new ChatMessage(1, 7, ChatMessage.TEXT, "EURUSD looks strong", now - 60_000L));

        Terminal terminal = Terminal.getInstance();
        // true asks to keep the password; the result is only printed, so a failed login still lets
        // the activity start.
        boolean connected = terminal.connectWithPassword(1001, "secret", true);
        terminal.addSelected("EURUSD");
        terminal.addSelected("GBPUSD");
        boolean chat = SocketChatEngine.login("trader", "chat-secret");
        // setup() drives the activity through create, start and resume before get() returns it, so
        // its fragments and options menu exist for the prints below.
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        System.out.println("Account: " + terminal.getAccountName() + " on " + terminal.getServerName() + " (connected: " + connected + "), chat login: " + chat);
        System.out.println("Title: " + activity.getTitle());
        // With no fragment in R.id.content, screen is null and the next line throws.
        Fragment screen = activity.getFragmentManager().findFragmentById(R.id.content);
        System.out.println("Screen in R.id.content: " + screen.getClass().getSimpleName());
        texts(screen.getView());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu: " + menu.getItem(i).getTitle());
    }

    private static void texts(View view) {
        // An invisible or gone view hides its whole subtree from the walk.
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println("Text: " + ((TextView) view).getText());
        // The walk is depth first, and the instanceof test in the condition ends the loop at once
        // for a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i));
    }
}
