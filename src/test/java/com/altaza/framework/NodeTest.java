/*
 * Starts one node inside this JVM through Main.main and drives it through the invoker's exeCmd
 * with command lines made of -C command, -P parameter, -F function and -U node parts, and also
 * over HTTP on the /cmd path. Every test shares the static GlobleStaticHandler.networkUnit, so
 * state changes carry across tests: module 12 is paused and stopped, task 23 is removed, and the
 * config file and isMain flag are changed. Only the config and isMain changes are put back, in
 * finally blocks. startNode must run before any test, and one test starts a second node as its own
 * process.
 */
package com.altaza.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altaza.common.common.util.ConfigHelper;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;
import com.altaza.framework.util.SysConfigHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Node 1 of src/test/resources/22/config/systemconfig.xml, started as Main starts it; commands go
 * through its invoker as the url handler hands them on.
 */
public class NodeTest {

    /**
     * Runs once before all tests; the port argument must match the one the HTTP test and the
     * getnode expectation use.
     */
    @BeforeClass
    public static void startNode() throws Exception {
        Main.main(new String[] {"18080"});
    }

    /** The node itself stops by the shutdown hook that Main registered. */
    @AfterClass
    public static void stopUrl() {
        Main.server.stop(0);
    }

    /**
     * Polls every 100 ms for up to 30 s. The final assert checks the condition again, so a timeout
     * fails the test instead of returning quietly, and a condition already true returns at once.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Goes straight to the invoker without HTTP. The answer keeps its Java type (Boolean, Integer,
     * String or List), and a refused command throws.
     */
    private static Object exe(String cmd) throws Exception {
        return GlobleStaticHandler.networkUnit.invoker.exeCmd(cmd);
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so a command that is not refused
     * escapes the catch and fails the test. The message only has to contain the expected text.
     */
    private static void assertRefused(String cmd, String message) {
        try {
            exe(cmd);
            fail(cmd);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    /**
     * The id is narrowed to short because functions are looked up by short keys.
     */
    private static IFunction function(int id) {
        return GlobleStaticHandler.networkUnit.getSubFunction((short) id);
    }

    @Test
    public void schedulerRunsCycleTaskAgain() throws Exception {
        ITask task2 = GlobleStaticHandler.networkUnit.taskMap.get((short) 22);
        // Waiting for two more runs rather than one shows the cycle rule starts the task again,
        // not just that a run was already under way.
        int runs = task2.getExeSize();
        waitUntil(() -> task2.getExeSize() >= runs + 2);
    }

    @Test
    public void inspectCommandsAnswerRows() throws Exception {
        for (String cmd : new String[] {"list", "listfunction", "listmodule", "listcommontask", "listscheduletask", "listexecution"}) {
            assertTrue(cmd, exe("-C" + cmd) instanceof List);
        }
        // The first view row is this node; its id comes back as the String "1".
        Map<?, ?> node = (Map<?, ?>) ((List<?>) exe("-Cview")).get(0);
        assertEquals("1", node.get("id"));
        assertEquals("START", node.get("status"));
        // Function keys join node id and function id, so task 22 on node 1 is 1_22.
        assertTrue(exe("-Clistfunction").toString().contains("key=1_22"));
    }

    @Test
    public void pauseResumeStopStartFollowTheStatusRules() throws Exception {
        IFunction module2 = function(12);
        assertEquals(Boolean.TRUE, exe("-Cpause -P1_12"));
        assertEquals(FunctionStatus.PAUSE, module2.getStatus());
        // A second pause is refused with a message naming the id and its current status.
        assertRefused("-Cpause -P1_12", "ERROR STATUS 12 PAUSE");
        // The parameter may be the bare function id as well as node_function.
        assertEquals(Boolean.TRUE, exe("-Cresume -P12"));
        assertEquals(FunctionStatus.START, module2.getStatus());
        assertEquals(Boolean.TRUE, exe("-Cstop -P1_12"));
        assertEquals(FunctionStatus.STOP, module2.getStatus());
        // Ends on START so module 12 is left running.
        assertEquals(Boolean.TRUE, exe("-Cstart -P1_12"));
        assertEquals(FunctionStatus.START, module2.getStatus());
    }

    @Test
    public void executeStartsAStoppedTaskFirst() throws Exception {
        ITask task1 = (ITask) function(21);
        // Waits until task 21 is STOP on its own, so execute has to start it before running it.
        waitUntil(() -> task1.getStatus() == FunctionStatus.STOP);
        int runs = task1.getExeSize();
        assertEquals(Boolean.TRUE, exe("-Cexecute -P21"));
        waitUntil(() -> task1.getExeSize() > runs);
    }

    @Test
    public void removetaskDropsTheTaskFromTheSchedule() throws Exception {
        // Task 23 stays removed for the rest of this JVM.
        assertEquals(Boolean.TRUE, exe("-Cremovetask -P23"));
        assertFalse(GlobleStaticHandler.networkUnit.taskMap.containsKey((short) 23));
    }

    @Test
    public void reloadReadsTheConfigurationAgain() throws Exception {
        // Reloads group 22 from the file first, so the check starts from the rule written there.
        ConfigHelper.reLoad("22", "");
        assertEquals(Boolean.TRUE, exe("-Creload -P22"));
        assertEquals("@{cycle(1)}", ConfigHelper.getValueByArgs("22", null, "taskSchRule"));
        assertTrue(exe("-Cgetnode").toString().contains("<url>http://127.0.0.1:18080/cmd</url>"));
        // Edits the classpath copy of the node's configuration file in place.
        File file = new File(NodeTest.class.getResource("/22/config/systemconfig.xml").toURI());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replace("@{cycle(1)}", "@{cycle(2)}").getBytes(StandardCharsets.UTF_8));
        try {
            // reloadconfig answers the String "true", not a Boolean like the other commands.
            assertEquals("true", exe("-Creloadconfig"));
            assertEquals("taskSchRule=@{cycle(2)}", exe("-Cgetfunction -P22"));
            try {
                // An unclosed root element must make the reload throw.
                SysConfigHelper.reload("<nodes>");
                fail("malformed configuration reloaded");
            } catch (Exception expected) {
            }
        } finally {
            // Writes the original text back and reloads, so task 22 keeps cycle(1) for the tests
            // that run later.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            exe("-Creloadconfig");
        }
    }

    @Test
    public void queueMonitorGivesEveryModulesRows() throws Exception {
        List<?> rows = (List<?>) exe("-Cqueuemonitor");
        assertFalse(rows.isEmpty());
        Map<?, ?> row = (Map<?, ?>) rows.get(0);
        assertEquals("Module1", row.get("modulename"));
        // moduleid is compared as a boxed Short, so the literal needs the cast to be equal.
        assertEquals((short) 11, row.get("moduleid"));
        assertTrue(row.containsKey("qsize"));
    }

    @Test
    public void functionCommandReachesTheFunction() throws Exception {
        // -F sends the command to function 11 itself; the mixed-case name still matches. Function
        // 12 has no such command and is refused.
        assertTrue(exe("-F11 -CqePerf") instanceof List);
        assertRefused("-F12 -Cqeperf", "command is null.");
    }

    @Test
    public void testCommandAnswersEachType() throws Exception {
        // Each -P type gives a fixed value; an unknown type such as float is refused.
        assertEquals(22222222, exe("-Ctest -Pint"));
        assertEquals(Boolean.TRUE, exe("-Ctest -Pbool"));
        assertTrue(exe("-Ctest -Pstring") instanceof String);
        assertTrue(exe("-Ctest -Plistmap") instanceof List);
        assertRefused("-Ctest -Pfloat", "invalid type");
    }

    private static JSONObject get(String cmd) throws Exception {
        // The + in the query decodes to a space, so -Ctest+-Pint arrives as "-Ctest -Pint".
        try (InputStream in = new URL("http://127.0.0.1:18080/cmd?cmd=" + cmd).openStream()) {
            return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void urlAnswersTypedJson() throws Exception {
        // The JSON carries success, type and data, with data as a string; a failure carries its
        // text in info.
        JSONObject answer = get("-Ctest+-Pint");
        assertTrue(answer.getBoolean("success"));
        assertEquals("int", answer.getString("type"));
        assertEquals("22222222", answer.getString("data"));
        answer = get("-Cnosuch");
        assertFalse(answer.getBoolean("success"));
        assertTrue(answer.getString("info").contains("nosuch"));
    }

    @Test
    public void mainNodeCommandsAnotherNodeThatStopsOnSigterm() throws Exception {
        File log = new File("target/node2.log");
        // Node 2 runs in a separate JVM with the same classpath on the next port, and its output
        // goes to target/node2.log.
        Process node2 = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Main.class.getName(), "18081")
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            Object answer = null;
            // Retries every 300 ms for up to 30 s while node 2 starts; an exception means it
            // cannot be reached yet.
            for (long deadline = System.currentTimeMillis() + 30000; answer == null && System.currentTimeMillis() < deadline; ) {
                try {
                    answer = exe("-U2 -Ctest -Pbool");
                } catch (Exception notYetUp) {
                    Thread.sleep(300);
                }
            }
            assertEquals(Boolean.TRUE, answer);
            assertTrue(exe("-U2 -Cview").toString().contains("name=node2"));
            // An unknown node id is refused with the invoker's node-id error message.
            assertRefused("-U9 -Cview", "节点ID错误");
        } finally {
            // On Unix, destroy sends SIGTERM, which runs node 2's shutdown hook. waitFor makes
            // sure the log is complete before it is read.
            node2.destroy();
            node2.waitFor();
        }
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("ID:2 Node stop success."));
    }

    @Test
    public void nodeThatIsNotMainRefusesOtherNodesCommands() {
        // A node that is not main must refuse commands for other nodes. The flag is reset in
        // finally because networkUnit is shared.
        GlobleStaticHandler.networkUnit.isMain = false;
        try {
            assertRefused("-U2 -Cview", "被控网元间命令调用暂不支持");
        } finally {
            GlobleStaticHandler.networkUnit.isMain = true;
        }
    }
}
