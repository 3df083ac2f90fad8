package com.altaza.framework;

import static org.junit.Assert.assertTrue;

import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Node 1 of src/test/resources/22/config/systemconfig.xml, started as Main starts it.
 */
public class NodeTest {

    @BeforeClass
    public static void startNode() throws Exception {
        Main.main(new String[] {"18080"});
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void schedulerRunsCycleTaskAgain() throws Exception {
        ITask task2 = GlobleStaticHandler.networkUnit.taskMap.get((short) 22);
        int runs = task2.getExeSize();
        waitUntil(() -> task2.getExeSize() >= runs + 2);
    }
}
