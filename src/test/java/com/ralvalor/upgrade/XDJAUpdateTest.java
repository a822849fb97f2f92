/*
 * Drives the library from an Activity under Robolectric against UpdateServer from stubs, which
 * serves the two files written in setUp as version 2.0. Each test writes ClientVersion.xml into
 * the app's files folder and starts a check. The work runs on background tasks, so each test then
 * idles the main looper until dialogs, toasts or installer intents appear. The tests cover the
 * offer dialog, forced updates, each failure text, the single-check rule, caller-supplied
 * settings, download, resume and check-code failures.
 */
package com.ralvalor.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.storage.StorageIO;
import com.ralvalor.upgrade.task.DownloadApkTask;
import com.ralvalor.upgrade.util.AlgUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import stubs.UpdateServer;

/**
 * Runs the jobs as a host app does, through XDJAUpdate on an Activity, against the update-server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XDJAUpdateTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Activity activity;
    private File serverFolder;
    private UpdateServer server;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        serverFolder = temp.newFolder("server");
        // The fixed seed keeps the file bytes, and so their MD5 values, the same on every run.
        Random random = new Random(7);
        for (String name : new String[]{"a.apk", "b.apk"}) {
            // a.apk has 3000 bytes and b.apk 70000; later tests rely on these sizes.
            byte[] data = new byte[name.equals("a.apk") ? 3000 : 70000];
            random.nextBytes(data);
            Files.write(new File(serverFolder, name).toPath(), data);
        }
    }

    @After
    public void tearDown() throws IOException {
        if (server != null) {
            // Closing the socket makes the server's accept throw, which ends its loop.
            server.close();
        }
    }

    @Test
    public void startShowsTheNewVersionAndStoresTheUpdateDocument() throws Exception {
        // Tag "0" is not forced, and the client's 1.0 differs from the server's 2.0, so the server
        // answers code 0 with the document.
        serve("0");
        writeSettings("localhost", server.getPort(), "1.0");

        XDJAUpdate.start(activity);

        AlertDialog dialog = awaitUpgradeDialogs(1).get(0);
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        // The server's Comment lists the folder's files, sorted and joined with ", ".
        assertEquals("a.apk, b.apk", shadowOf(dialog).getMessage().toString());
        // The document is stored as update_s.xml before the dialog shows.
        assertTrue(appFile("update_s.xml").exists());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void forcedUpdateDialogCannotBeDeclined() throws Exception {
        // "1" is RXDConfig.FORCE_UPDATE.
        serve("1");
        writeSettings("localhost", server.getPort(), "1.0");

        XDJAUpdate.start(activity);

        AlertDialog dialog = awaitUpgradeDialogs(1).get(0);
        Button decline = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // No negative button is set at all, so getButton may give null.
        assertTrue(decline == null || !decline.isShown());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void eachFailureEndsInAToastWithItsText() throws Exception {
        // ClientVersion.xml comes from the library's assets, with no server address.
        XDJAUpdate.start(activity);
        awaitToast("未设置升级服务器地址");

        // An empty port element makes the port the empty string.
        writeSettings("localhost", "", "1.0");
        XDJAUpdate.start(activity);
        awaitToast("未设置升级服务器端口");

        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        writeSettings("localhost", closed.getLocalPort(), "1.0");
        XDJAUpdate.start(activity);
        awaitToast("连接升级服务器失败");

        serve("0");
        // A client version equal to the server's makes the server answer code 1.
        writeSettings("localhost", server.getPort(), "2.0");
        XDJAUpdate.start(activity);
        awaitToast("无升级版本");

        // An empty folder makes the server answer code 4.
        for (File file : serverFolder.listFiles()) {
            assertTrue(file.delete());
        }
        writeSettings("localhost", server.getPort(), "1.0");
        XDJAUpdate.start(activity);
        awaitToast("升级配置文件不存在");
        // None of the failures above opened an upgrade dialog.
        assertTrue(upgradeDialogs().isEmpty());
    }

    @Test
    public void aSecondCheckWhileOneRunsDoesNothing() throws Exception {
        serve("0");
        writeSettings("localhost", server.getPort(), "1.0");

        XDJAUpdate.start(activity);
        // This start comes while the first check still runs, so it is ignored.
        XDJAUpdate.start(activity);
        awaitUpgradeDialogs(1);
        // Gives a second check time to show a dialog if it had run.
        idleFor(300);
        assertEquals(1, upgradeDialogs().size());

        // The first check has ended, so the next one runs; update_s.xml is kept and the new
        // document goes to update_temp.xml.
        XDJAUpdate.start(activity);
        awaitUpgradeDialogs(2);
        assertTrue(appFile("update_temp.xml").exists());
    }

    @Test
    public void useDefinedUpgradeChecksAndDownloadsWithTheCallersSettings() throws Exception {
        serve("0");
        // Reads the settings from the asset copy, which has no server address, and sets the
        // address only in memory. The file on disk still has none, so success shows that the
        // callback's bean is used for both check and download.
        final ClientVersion clientVersion = StorageIO.readClientVersion(activity);
        clientVersion.setIp("localhost");
        clientVersion.setPort(String.valueOf(server.getPort()));

        XDJAUpdate.useDefinedUpgrade(activity, new UpgradeSettingCallback() {
            @Override
            public ClientVersion getDefineBean() {
                return clientVersion;
            }
        });

        accept(awaitUpgradeDialogs(1).get(0));
        assertInstalled("a.apk", "b.apk");
    }

    @Test
    public void acceptingDownloadsEveryFileAndStartsTheInstaller() throws Exception {
        serve("0");
        writeSettings("localhost", server.getPort(), "1.0");
        XDJAUpdate.start(activity);

        accept(awaitUpgradeDialogs(1).get(0));

        assertInstalled("a.apk", "b.apk");
        ProgressDialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The download dialog is told apart from any spinner by its max of 100.
            if (dialog instanceof ProgressDialog && ((ProgressDialog) dialog).getMax() == 100) {
                progress = (ProgressDialog) dialog;
            }
        }
        // After both files, the last progress set is 100 percent.
        assertEquals(100, progress.getProgress());
        // update_s.xml is removed once the download completes.
        assertFalse(appFile("update_s.xml").exists());
    }

    @Test
    public void aPartialFileIsResumed() throws Exception {
        byte[] whole = Files.readAllBytes(new File(serverFolder, "b.apk").toPath());
        // The first half of b.apk, 35000 bytes, is placed where the download writes it.
        byte[] half = new byte[whole.length / 2];
        System.arraycopy(whole, 0, half, 0, half.length);
        Files.write(appFile("b.apk").toPath(), half);
        serve("0");
        writeSettings("localhost", server.getPort(), "1.0");
        XDJAUpdate.start(activity);

        accept(awaitUpgradeDialogs(1).get(0));

        assertInstalled("a.apk", "b.apk");
        // The result equals the whole 70000 bytes, so the half already on disk was neither lost
        // nor written twice.
        assertArrayEquals(whole, Files.readAllBytes(appFile("b.apk").toPath()));
    }

    @Test
    public void aFailedDownloadShowsTheFailureDialogAndInstallsNothing() throws Exception {
        serve("0");
        writeSettings("localhost", server.getPort(), "1.0");

        // The file changes on the server after the check: its MD5 no longer matches.
        XDJAUpdate.start(activity);
        AlertDialog dialog = awaitUpgradeDialogs(1).get(0);
        // The 3000 zero bytes keep the file's size, so only its check code differs from the stored
        // document.
        Files.write(new File(serverFolder, "a.apk").toPath(), new byte[3000]);
        accept(dialog);
        // The second dialog is the failure notice, since upgradeDialogs counts both kinds.
        awaitUpgradeDialogs(2);
        assertEquals("升级文件下载失败", shadowOf(upgradeDialogs().get(1)).getMessage().toString());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // The file is gone from the server: the error code's text is toasted too.
        XDJAUpdate.start(activity);
        // Index 2 is the offer of the new check, after the first offer and the failure notice.
        dialog = awaitUpgradeDialogs(3).get(2);
        // With b.apk gone, the server answers code 1 to its download request.
        assertTrue(new File(serverFolder, "b.apk").delete());
        accept(dialog);
        awaitToast("文件不存在");
        // The failure notice follows the toast as the fourth dialog.
        awaitUpgradeDialogs(4);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFileRecordedAsWholeIsFetchedAgainWhenItsCheckFails() throws Exception {
        serve("0");
        writeSettings("localhost", server.getPort(), "1.0");
        XDJAUpdate.start(activity);
        awaitUpgradeDialogs(1);
        // update_s.xml records a.apk as whole, but the copy on disk is stale.
        String xml = new String(Files.readAllBytes(appFile("update_s.xml").toPath()), "UTF-8");
        // replaceFirst hits a.apk's record because the server lists files sorted by name, and 3000
        // is a.apk's full size.
        Files.write(appFile("update_s.xml").toPath(),
                xml.replaceFirst("<CSize>0</CSize>", "<CSize>3000</CSize>").getBytes("UTF-8"));
        // Zero bytes of the right size, whose MD5 differs from the recorded check code.
        Files.write(appFile("a.apk").toPath(), new byte[3000]);

        // The task is run directly rather than through a dialog. readRxdConfig gets update_s.xml,
        // because only one check ran and no update_temp.xml exists.
        new DownloadApkTask(activity, StorageIO.readRxdConfig(activity)).execute();

        assertInstalled("a.apk", "b.apk");
    }

    private void serve(String updateTag) throws IOException {
        // Port 0 lets the system choose a free port, which getPort reads back.
        server = new UpdateServer(0, serverFolder, "2.0", updateTag).start();
    }

    /**
     * port is an Object so that a test can pass a number or an empty string.
     */
    private void writeSettings(String ip, Object port, String version) throws IOException {
        String xml = "<update_config><ServerIP>" + ip + "</ServerIP><ServerPort>" + port
                + "</ServerPort><Version>" + version + "</Version></update_config>";
        // An existing ClientVersion.xml is used as it stands, so this replaces the asset copy.
        Files.write(appFile("ClientVersion.xml").toPath(), xml.getBytes("UTF-8"));
    }

    private File appFile(String name) {
        // The same folder that AppUtil.getAppAbsolutePath gives.
        return new File(activity.getFilesDir(), name);
    }

    private void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main thread, such as starting the download task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertInstalled(String... names) throws Exception {
        Set<String> installed = new HashSet<>();
        for (String name : names) {
            // The tests do not fix the order in which installers start, so paths are collected
            // into a set and checked after the loop.
            Intent intent = await(() -> shadowOf(activity.getApplication()).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            installed.add(intent.getData().getPath());
            // Each file on disk must match the server's copy, compared by MD5.
            assertEquals(AlgUtil.getMD5Hash(new File(serverFolder, name)), AlgUtil.getMD5Hash(appFile(name)));
        }
        for (String name : names) {
            assertTrue(installed.contains(appFile(name).getPath()));
        }
    }

    /** The upgrade and failure dialogs shown so far: the alert dialogs that are no progress dialogs. */
    private static List<AlertDialog> upgradeDialogs() {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    private static List<AlertDialog> awaitUpgradeDialogs(final int count) {
        return await(() -> upgradeDialogs().size() >= count ? upgradeDialogs() : null);
    }

    private static void awaitToast(final String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    /** Runs the main looper while the tasks work in the background, until found gives a value. */
    private static <T> T await(Supplier<T> found) {
        // 1000 rounds of at least 10 ms each allow ten seconds or more before the test fails.
        for (int i = 0; i < 1000; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            idleFor(10);
        }
        fail("timed out");
        // Never reached, because fail throws; it is there only so the method compiles.
        return null;
    }

    private static void idleFor(long millis) {
        // Idling both before and after the sleep runs the main-thread work that background tasks
        // posted in between.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
