// Stand-in for GigaSpaces XAP, which no registry serves: the space itself, as its own process.
package org.openspaces.core.space;

import com.gigaspaces.annotation.pojo.SpaceId;
import com.j_spaces.core.client.SQLQuery;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openspaces.core.GigaSpace;
import org.openspaces.core.executor.DistributedTask;
import org.openspaces.core.executor.TaskGigaSpace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the space's objects in memory, by type and id, and listens on the host and port of the space URL. A
 * request is one Java-serialized Object[] on its own connection: an operation and its arguments; the answer is
 * {result, error}. Run it with the space URL as its argument; it runs until stopped.
 */
public class SpaceServer {
    private static final Logger logger = LoggerFactory.getLogger(SpaceServer.class);
    private static final Pattern HOST_AND_PORT = Pattern.compile("//([^/:]+):(\\d+)");

    private final Map<String, Map<Object, Object>> objectsByType = new HashMap<>();
    private long generatedIds;

    public static void main(String[] args) throws Exception {
        start(args[0]);
        new CountDownLatch(1).await();
    }

    /** Starts a space that listens at the URL's host and port, on daemon threads. */
    public static void start(String url) throws IOException {
        Matcher address = address(url);
        ServerSocket serverSocket = new ServerSocket(Integer.parseInt(address.group(2)), 50, InetAddress.getByName(address.group(1)));
        SpaceServer space = new SpaceServer();
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    daemon(() -> space.serve(socket));
                } catch (IOException e) {
                    logger.warn("accept failed", e);
                }
            }
        });
        logger.info("space listening at " + url);
    }

    /** A proxy of the space at that URL. */
    public static GigaSpace connect(String url) {
        Matcher address = address(url);
        String host = address.group(1);
        int port = Integer.parseInt(address.group(2));
        return new GigaSpace(request -> {
            try (Socket socket = new Socket(host, port)) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.writeObject(request);
                out.flush();
                Object[] answer = (Object[]) new ObjectInputStream(socket.getInputStream()).readObject();
                if (answer[1] != null) {
                    throw new IllegalStateException("the space failed: " + answer[1], (Throwable) answer[1]);
                }
                return answer[0];
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("cannot reach the space at " + url, e);
            }
        });
    }

    private static Matcher address(String url) {
        Matcher matcher = HOST_AND_PORT.matcher(url);
        if (!matcher.find()) {
            throw new IllegalArgumentException("no host:port in space URL " + url);
        }
        return matcher;
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "space");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        try (socket) {
            Object[] request = (Object[]) new ObjectInputStream(socket.getInputStream()).readObject();
            Object[] answer;
            try {
                answer = new Object[]{handle(request), null};
            } catch (RuntimeException e) {
                answer = new Object[]{null, e};
            }
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(answer);
            out.flush();
        } catch (IOException | ClassNotFoundException e) {
            logger.warn("request failed", e);
        }
    }

    private synchronized Object handle(Object[] request) {
        switch ((String) request[0]) {
            case "read": {
                SQLQuery<?> query = (SQLQuery<?>) request[1];
                return select(query).toArray((Object[]) Array.newInstance(query.getType(), 0));
            }
            case "count":
                return (long) select((SQLQuery<?>) request[1]).size();
            case "clear": {
                SQLQuery<?> query = (SQLQuery<?>) request[1];
                Collection<Object> objects = objectsOf(query);
                int before = objects.size();
                objects.removeIf(query::matches);
                return before - objects.size();
            }
            case "write":
                return write((String) request[1], (Object[]) request[2]);
            case "execute":
                return execute((DistributedTask<?, ?>) request[1]);
            default:
                throw new IllegalArgumentException("unknown request " + request[0]);
        }
    }

    private Collection<Object> objectsOf(SQLQuery<?> query) {
        return objectsByType.getOrDefault(query.getType().getName(), new HashMap<>()).values();
    }

    private List<Object> select(SQLQuery<?> query) {
        List<Object> selected = new ArrayList<>();
        for (Object object : objectsOf(query)) {
            if (query.matches(object)) {
                selected.add(object);
            }
        }
        return selected;
    }

    private Object write(String collection, Object[] objects) {
        if (collection != null) {
            objectsByType.put(collection, new LinkedHashMap<>());
        }
        Map<String, Integer> written = new TreeMap<>();
        for (Object object : objects) {
            String type = collection != null ? collection : object.getClass().getName();
            Object id = collection != null ? null : spaceId(object);
            objectsByType.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id != null ? id : "generated-" + ++generatedIds, object);
            written.merge(type, 1, Integer::sum);
        }
        written.forEach((type, count) -> logger.info("wrote " + count + " " + type));
        return objects.length;
    }

    private static Object spaceId(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(SpaceId.class)) {
                try {
                    return method.invoke(object);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** Fills the task's @TaskGigaSpace fields with this space and runs it; what it throws is its result. */
    private Object execute(DistributedTask<?, ?> task) {
        try {
            for (Field field : task.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(TaskGigaSpace.class)) {
                    field.setAccessible(true);
                    field.set(task, new GigaSpace(this::handle));
                }
            }
            return task.execute();
        } catch (Exception e) {
            return e;
        }
    }
}
