/*
 * Stand-in for the update server that the library talks to, which is outside code that can't be
 * had here. It speaks the library's framed TCP protocol (2-byte big-endian length, then the bytes)
 * and serves the files of one folder as one update. JDK classes only.
 *
 *   java stubs/UpdateServer.java <port> <folder> <version> [<UpdateTag>]
 *
 * Check request: code 1 when the client's Version is <version>, code 4 when the folder is empty,
 * else code 0 and the update document for the folder's files. Download request: code 0 and the
 * file's bytes from the requested offset (CSize), or code 1 when the file or offset is not there.
 */
package stubs;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

public class UpdateServer {

    private final ServerSocket serverSocket;
    private final File folder;
    private final String version;
    private final String updateTag;

    public UpdateServer(int port, File folder, String version, String updateTag) throws IOException {
        this.serverSocket = new ServerSocket(port);
        this.folder = folder;
        this.version = version;
        this.updateTag = updateTag;
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), args[2],
                args.length > 3 ? args[3] : "0");
        System.out.println("UpdateServer listening on port " + server.getPort());
        server.serve();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Serves in a background thread until {@link #close()}. */
    public UpdateServer start() {
        Thread thread = new Thread(this::serve, "UpdateServer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    /** Serves one connection after another until the server socket is closed. */
    public void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(10000);
                handle(socket);
            } catch (Exception e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        byte[] request = new byte[in.readUnsignedShort()];
        in.readFully(request);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(request)).getDocumentElement();
        if (text(root, "FName") != null) {
            download(root, out);
        } else {
            check(root, out);
        }
        out.flush();
    }

    private void check(Element root, DataOutputStream out) throws Exception {
        File[] files = folder.listFiles(File::isFile);
        if (version.equals(text(root, "Version"))) {
            frame(out, "1");
            return;
        }
        if (files == null || files.length == 0) {
            frame(out, "4");
            return;
        }
        Arrays.sort(files);
        StringBuilder names = new StringBuilder();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            names.append(i == 0 ? "" : ", ").append(name);
            items.append("<File><RPath>").append(name).append("</RPath><FName>").append(name)
                    .append("</FName><FSize>").append(files[i].length())
                    .append("</FSize><State>0</State><CSize>0</CSize><CheckCode>").append(md5(files[i]))
                    .append("</CheckCode><Fileid>").append(i + 1).append("</Fileid></File>");
        }
        frame(out, "0");
        frame(out, "<Root><Update><Version>" + version + "</Version><Date>" + LocalDate.now()
                + "</Date><Comment>" + names + "</Comment><UpdateTag>" + updateTag
                + "</UpdateTag><Files>" + items + "</Files></Update></Root>");
    }

    private void download(Element root, DataOutputStream out) throws Exception {
        File file = new File(folder, text(root, "RPath"));
        long offset;
        try {
            offset = Long.parseLong(text(root, "CSize"));
        } catch (NumberFormatException e) {
            offset = -1;
        }
        if (!file.isFile() || offset < 0 || offset > file.length()) {
            frame(out, "1");
            return;
        }
        frame(out, "0");
        try (InputStream data = Files.newInputStream(file.toPath())) {
            data.skipNBytes(offset);
            data.transferTo(out);
        }
    }

    private static String text(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static void frame(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
