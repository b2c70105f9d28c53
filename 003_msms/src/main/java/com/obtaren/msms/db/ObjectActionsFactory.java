/*
 * Maps each ObjectActionsEnum constant to a factory that builds the IObjectActions implementation
 * for a given DbObjectTypeEnum. Callers pass a constant, an object type and a flag to
 * createObjectActions. It picks that constant's factory, or SIMPLE_OBJECT's when the constant is
 * null, and builds a new actions object. If the object is a SimpleObjectActions or a subclass of
 * it, the flag is then stored on it. Several constants share an implementation: SIMPLE_OBJECT and
 * SYSTEMS_CONNECTION_OBJECT_ACTIONS both build SimpleObjectActions, and the last three build
 * RegetFullListOnChangeAction.
 */
package com.obtaren.msms.db;

public class ObjectActionsFactory {
	
	/**
	 * Each constant supplies its own anonymous implementation, and every call returns a newly
	 * constructed actions object bound to the given object type.
	 */
	public interface IObjectActionFactory {
		IObjectActions create(DbObjectTypeEnum dbObjectType);
	}
	
	public enum ObjectActionsEnum {
		SIMPLE_OBJECT(new IObjectActionFactory() {
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new SimpleObjectActions(dbObjectType);
			}
		}),
		ALERTING_HARDWARE(new IObjectActionFactory() {
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new AlertingHardwareActions(dbObjectType);
			}
		}),
		SYSTEMS_CONNECTION_OBJECT_ACTIONS(new IObjectActionFactory() {
		
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new SimpleObjectActions(dbObjectType);
			}
		}),
		IOPS(new IObjectActionFactory() {
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new  IopsObjectActions(dbObjectType);
			}
		}
		),
		UPS_OBJECT_ACTIONS(new IObjectActionFactory() {
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new UpsActions(dbObjectType);
			}
		}),
		SWITCH_OBJECT_ACTIONS(new IObjectActionFactory() {
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new SwitchActions(dbObjectType);
			}

		}),
		IB_SWITCH_OBJECT_ACTIONS(new IObjectActionFactory() {
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new IbSwitchActions(dbObjectType);
			}

		}),

		ALERTING_EVENTS_OBJECT_ACTIONS(new IObjectActionFactory() {
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new UnclearedEventsActions(dbObjectType);
			}
			
		}),
		SERVICE_OBJECT_ACTIONS(new IObjectActionFactory() {
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new ServiceActions(dbObjectType);
			}
		}),
        /**
         * SUPPORT_CENTER, LUN_MAP and STATE all yield RegetFullListOnChangeAction, which skips
         * adds, changes and removals while the changes-get flag is set.
         */
        SUPPORT_CENTER_OBJECT_ACTIONS(new IObjectActionFactory() {
            @Override
            public IObjectActions create(DbObjectTypeEnum dbObjectType) {
                return new RegetFullListOnChangeAction(dbObjectType);
            }
        }
        ),
		LUN_MAP_OBJECT_ACTIONS(new IObjectActionFactory() {
			@Override
			public IObjectActions create(DbObjectTypeEnum dbObjectType) {
				return new RegetFullListOnChangeAction(dbObjectType);
			}
		}),
        STATE_ACTIONS(new IObjectActionFactory() {
            @Override
            public IObjectActions create(DbObjectTypeEnum dbObjectType) {
                return new RegetFullListOnChangeAction(dbObjectType);
            }
        }
        ),
		;
		
		/**
		 * Set once by the enum constructor and read directly by createObjectActions.
		 */
		private IObjectActionFactory factory;
		ObjectActionsEnum(IObjectActionFactory factory) {
			this.factory = factory;
		}
	}
	
	public static IObjectActions createObjectActions(ObjectActionsEnum objectActionsType, DbObjectTypeEnum dbObjectType, boolean isDuringChangesGet) {
		IObjectActions action;
		// A null constant falls back to SIMPLE_OBJECT, so callers without a specific type still
		// get a SimpleObjectActions.
		if (objectActionsType == null) {
			action = ObjectActionsEnum.SIMPLE_OBJECT.factory.create(dbObjectType);
		} else {
			action = objectActionsType.factory.create(dbObjectType);
		}
		// isAssignableFrom also matches subclasses, so RegetFullListOnChangeAction and
		// UnclearedEventsActions receive the flag too; actions of any other class are returned
		// without it.
		if (SimpleObjectActions.class.isAssignableFrom(action.getClass())) {
			((SimpleObjectActions)action).setIsProcessingChangesGet(isDuringChangesGet);
		}
		return action;
	}

}
