/*
 * Swaps the manager's engine proxy for a dynamic proxy that answers mcPerformCall and throws on
 * every other method, then runs the background step of a progress dialog's worker and expects a
 * non-null result, which marks the failure the class comment describes. The worker belongs to
 * Frame, a minimal subclass whose overrides build no buttons or refresh and report one system.
 */
package com.obtaren.common.XIVComponents.Dialog;

import static org.junit.Assert.assertNotNull;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.IResilientSystemsManagement;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A mass configuration whose progress cannot be read from the engine ends as a failure, not as
 * done. Needs a display (Xvfb).
 */
public class XIVMassConfigProgressDialogFrameTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void aFailedProgressQueryIsAFailure() throws Exception {
		// The field is private, so reflection is needed; it is set on the instance that
		// getInstance returns, so the code under test sees the replaced proxy through that same
		// instance.
		Field field = MishmashManager.class.getDeclaredField("mishmashProxy");
		field.setAccessible(true);
		field.set(MishmashManager.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IResilientSystemsManagement.class }, (proxy, method, args) -> {
					if (method.getName().equals("mcPerformCall")) {
						return 7L;
					}
					throw new IllegalStateException("server unavailable");
				}));
		SystemState system = new SystemState(new SystemConfiguration());
		// MCWorker is an inner class, so it can only be created on an instance of the frame.
		XIVMassConfigProgressDialogFrame.MCWorker worker = new Frame(system).new MCWorker();
		// Collections.singletonList accepts null, which gives the worker one operation for the one
		// system.
		List<McOperation<?>> operations = Collections.singletonList(null);
		worker.setParams(new SystemState[] { system }, operations, "title");

		// Calling doInBackground directly runs it on the test thread and returns its result at
		// once, without starting a SwingWorker.
		assertNotNull(worker.doInBackground());
	}

	/**
	 * The overrides do nothing or return fixed values; getTotalSystems returns 1 to match the one
	 * system passed to setParams.
	 */
	private static class Frame extends XIVMassConfigProgressDialogFrame {
		private static final long serialVersionUID = 1L;

		Frame(SystemState system) {
			super(system);
		}

		@Override
		protected void setWindowMode(WindowMode mode) {
		}

		@Override
		protected int getTotalSystems() {
			return 1;
		}

		@Override
		protected void doAction() {
		}

		@Override
		public boolean shouldShowWarning() {
			return false;
		}

		@Override
		public String getWarningMessage() {
			return null;
		}

		@Override
		protected int getMaxNameWidth() {
			return 100;
		}

		@Override
		protected JComponent getFirstFocusedComponent() {
			return null;
		}

		@Override
		protected ButtonsBar getJPanelButtons() {
			return null;
		}

		@Override
		protected JPanel getJPanelAllCC() {
			return new JPanel();
		}

		@Override
		public boolean isRefreshNeeded() {
			return false;
		}

		@Override
		public void doRefresh() {
		}
	}
}
