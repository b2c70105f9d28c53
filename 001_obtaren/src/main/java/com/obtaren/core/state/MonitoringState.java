/*
 * Keeps the monitoring state of one SystemState and moves it through a fixed transition table
 * built once in a static block. transition looks up the pair of current state and requested
 * transition and throws if no next state is defined. getStatus asks the current state for its
 * display text, which for ERROR, PROBLEM and LOADED comes from the SystemState itself.
 */
package com.obtaren.core.state;

import com.obtaren.core.common.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Tracks the monitoring state of a SystemState as a small state machine of
 * states and transitions.
 * 
 * 
 */
public class MonitoringState {
	static final Logger log = Logger.getLogger(MonitoringState.class);

	public enum Transition {
		START_LOADING, LOADING_PROGRESS, LOADING_FINISHED, ERROR, PROBLEM, RESET;
	}

	public enum State {
		START(new IStatuser() {
			public String get(SystemState sys) {
				return "no connection";
			}
		}), LOADING(new IStatuser() {
			public String get(SystemState sys) {
				return "Loading...";
			}
		}), ERROR(new IStatuser() {
			public String get(SystemState sys) {
				return sys.getSystemConnectionStatus();
			}
		}), LOADED(new IStatuser() {
			public String get(SystemState sys) {
				return sys.getSystemStatus();
			}
		}), PROBLEM(new IStatuser() {
			public String get(SystemState sys) {
				return sys.getSystemConnectionStatus();
			}
		});

		private IStatuser getter;

		State(IStatuser getter) {
			this.getter = getter;
		}

		String getStatusString(SystemState sys) {
			return getter.get(sys);
		}
	}

	/**
	 * Shared by all instances; it is filled only in the static block below and only read
	 * afterwards.
	 */
	static Map<Pair<State, Transition>, State> automaton = new HashMap<Pair<State, Transition>, State>();

	private static final void add(State s, Transition t, State ns) {
		automaton.put(new Pair<State, Transition>(s, t), ns);
	}

	static {
		add(State.START, MonitoringState.Transition.START_LOADING,
				MonitoringState.State.LOADING);
		add(State.LOADING, MonitoringState.Transition.LOADING_PROGRESS,
				MonitoringState.State.LOADING);
		add(State.LOADING, MonitoringState.Transition.LOADING_FINISHED,
				MonitoringState.State.LOADED);
		// RESET, ERROR and PROBLEM are allowed from every state.
		for (State s : State.values()) {
			add(s, MonitoringState.Transition.RESET, MonitoringState.State.START);
			add(s, MonitoringState.Transition.ERROR, MonitoringState.State.ERROR);
			add(s, MonitoringState.Transition.PROBLEM,
					MonitoringState.State.PROBLEM);
		}
		// This loop runs last, so it overwrites ERROR with RESET going to START and ERROR with
		// PROBLEM going to PROBLEM; once in ERROR, every transition keeps it there.
		for (Transition t : MonitoringState.Transition.values()) {
			add(MonitoringState.State.ERROR, t, MonitoringState.State.ERROR);
		}

	}

	private MonitoringState.State state;
	private SystemState sys;

	public MonitoringState(SystemState sys) {
		super();
		this.sys = sys;
		state = State.START;
	}

	/**
	 * Synchronized so that concurrent callers read and update state one at a time. Example: START
	 * with LOADING_FINISHED has no entry and throws a RuntimeException, while LOADING with
	 * LOADING_FINISHED moves to LOADED.
	 */
	public synchronized void transition(MonitoringState.Transition t) {
		MonitoringState.State ns = automaton.get(new Pair<MonitoringState.State, MonitoringState.Transition>(
				state, t));
		if (ns == null)
			throw new RuntimeException("can't transition from |" + state
					+ "| with |" + t + "|");

		log.info(" }}}}}}}}}}}}}}}}}}}[" + sys.getMachineId() + "] " + state + " -> "
				+ ns + "         ( " + t + " )");

		state = ns;
	}

	public String getStatus() {
		return state.getStatusString(sys);
	}

	public MonitoringState.State getState() {
		return state;
	}

	interface IStatuser {
		String get(SystemState sys);
	}

}
