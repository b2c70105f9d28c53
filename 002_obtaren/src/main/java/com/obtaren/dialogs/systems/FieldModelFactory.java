package com.obtaren.dialogs.systems;

/**
 * Base of the factories that map a property tag to the FieldModel a configuration dialog shows for
 * it. The factories work through static methods; see FieldModelFactorySystem.
 */
public abstract class FieldModelFactory
{
}
