/*
 * Sends each request as one HTTP GET and parses the answer into packets that ModuleData turns into
 * NetworkService.data. All state is static and shared: the caller sets request, then
 * openConnection, sendRequest and closeConnection run in that order, as sendRequest reads from the
 * connection openConnection made. currentSession logs in once and keeps the signature that every
 * later URL carries; buyRoute asks about the direction of the last answer that named one.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the dictionary server: a GET of serverPath?a=request&s=signature whose answer is a
 * row of packets (type byte, 4-byte little-endian length, payload).
 */
public final class NetworkService {
    // The pending request: the action and its parameters, set by the controller.
    public static String request;
    // The answer of the last request.
    public static ModuleData data;
    // The direction of the last answer that named one.
    public static Language language;

    /**
     * Set by openConnection and cleared by close.
     */
    private static HttpConnection connection;
    /**
     * The login answer's signature, appended in hex to every request URL.
     */
    private static byte[] signature;
    private static Session session;

    public static final void openConnection() throws AppException {
        try {
            // For request find&l=<pair>&m=0&d=42 the URL is serverPath?a=find&l=<pair>&m=0&d=42&s=
            // followed by the signature in hex.
            connection = (HttpConnection) Connector.open(Loader.properties.serverPath + "?a=" + request
                    + "&s=" + ByteUtils.toHex(signature));
        } catch (IOException e) {
            throw new AppException((byte) 3);
        }
    }

    public static final void sendRequest() throws AppException {
        byte[] answer;
        try {
            // Any status but 200 closes the connection and reports network error 3.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                close();
                throw new AppException((byte) 3);
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            answer = bytes.toByteArray();
        } catch (IOException e) {
            close();
            throw new AppException((byte) 3);
        }
        Packet[] packets = new Packet[0];
        // Parsing goes on while a whole 5-byte header is left; fewer trailing bytes are ignored.
        // E.g. 01 03 00 00 00 61 62 63 gives a type-1 packet with a 3-byte payload and moves the
        // offset from 0 to 8.
        for (int offset = 0; offset + 5 <= answer.length; ) {
            Packet packet = new Packet();
            packet.type = (byte) ByteUtils.readUnsignedByte(answer, offset);
            packet.payload = new byte[ByteUtils.readIntAt(answer, offset + 1)];
            System.arraycopy(answer, offset + 5, packet.payload, 0, packet.payload.length);
            offset += 5 + packet.payload.length;
            // The array grows by one element per packet, keeping the answer's order.
            Packet[] grown = new Packet[packets.length + 1];
            System.arraycopy(packets, 0, grown, 0, packets.length);
            grown[packets.length] = packet;
            packets = grown;
        }
        data = new ModuleData();
        data.load(packets);
        // Answers that name no direction keep the previous one, which buyRoute uses.
        if (data.language != null) {
            language = data.language;
        }
    }

    public static final void closeConnection() throws AppException {
        close();
    }

    /**
     * The field is cleared before closing, so a second call, such as cancel after the worker has
     * closed, does nothing; an IOException becomes code 3.
     */
    public static final void close() throws AppException {
        HttpConnection open = connection;
        connection = null;
        if (open != null) {
            try {
                open.close();
            } catch (IOException e) {
                throw new AppException((byte) 3);
            }
        }
    }

    /**
     * The session of the login, logging in first when there is none.
     */
    public static final Session currentSession() throws AppException {
        // Later calls return the cached session without any request.
        if (session == null) {
            AppProperties p = Loader.properties;
            request = "login&c=" + p.clientId + "&n=" + p.serial + "&d=" + p.demoId + "&b=" + p.brandId
                    + "&p=" + p.platformId + "&v=" + p.version + "&x=" + p.width + "&y=" + p.height;
            openConnection();
            sendRequest();
            closeConnection();
            // An answer without a signature is code 2.
            if (data.signature == null) {
                throw new AppException((byte) 2);
            }
            signature = data.signature;
            session = new Session();
            // The id is the signature's first 4 bytes, read by readIntAt.
            session.id = ByteUtils.readIntAt(signature, 0);
        }
        return session;
    }

    /**
     * Asks the billing service for the current direction; returns its first offer.
     */
    public static final Route buyRoute() throws AppException {
        // Uses the direction of the last answer that named one, kept here apart from the
        // controller's current direction.
        request = "buy&l=" + language.getCodePair();
        openConnection();
        sendRequest();
        closeConnection();
        // An answer with no offer is code 6.
        if (data.sections == null || data.sections.length == 0) {
            throw new AppException((byte) 6);
        }
        return data.sections[0];
    }
}
