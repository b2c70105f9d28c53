package com.obtaren.manager;

import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.common.util.ScriptUtil;
import com.obtaren.msms.IMsmsAdministration;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The import of a server certificate restarts the server: a successful import keeps the import in
 * progress, so the reconnect it causes is not handled as a lost connection.
 */
public class MishmashManagerTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void aSuccessfulCertificateImportStaysInProgress() throws Exception {
		MishmashManager manager = MishmashManager.getInstance();
		Field admin = MishmashManager.class.getDeclaredField("mishmashServerAdminProxy");
		admin.setAccessible(true);
		admin.set(manager, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMsmsAdministration.class },
				(proxy, method, args) -> new ScriptUtil.ScriptResult(ScriptUtil.ScriptResultCode.SUCCESS.ordinal(), "replaced")));
		ProgressHandler progress = new ProgressHandler() {
			@Override
			protected Object doRunAction(ProgressHandler thisProgressHandler) {
				return null;
			}

			@Override
			public void processProgress(int percents, String txt) {
			}
		};

		manager.importServerCertificate("server.p12", "secret", progress);

		assertTrue(manager.isServerCertificateImportInProgress());
	}
}
