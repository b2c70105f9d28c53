package com.obtaren.xtable;

import com.obtaren.common.FeatureSupport;

/**
 * All compression and saturation columns should extend this class, in order to
 * handle the visibility according to both XIV configuration and system
 * support of real-time compression.
 * 
 */
public abstract class AbstractXCompressionSavingColumn extends AbstractXColumn {

	public AbstractXCompressionSavingColumn(String name, int defaultWidth, XVisibility visibility, int alignment, boolean isResizable,
			boolean isEmptyHeader) {
		super(name, defaultWidth, visibility, alignment, isResizable, isEmptyHeader);
	}

	/**
	 * The chained constructor first clears the hidden flag; this one then hides non-ALWAYS
	 * columns, so the order of the two steps decides the result.
	 */
	public AbstractXCompressionSavingColumn(String name, XVisibility visibility) {
		this(name, 75, visibility);
		if (visibility != XVisibility.ALWAYS) {
			// Columns that are not always visible start hidden by default
			setHiddenByDefault(true);
		}
	}

	public AbstractXCompressionSavingColumn(String name, XVisibility visibility, boolean isHiddenByDefault) {
		this(name, visibility);
		setHiddenByDefault(isHiddenByDefault);
	}

	/**
	 * Forces the column shown by default. The two-argument constructor relies on running after
	 * this.
	 */
	public AbstractXCompressionSavingColumn(String name, int defaultWidth, XVisibility visibility) {
		this(name, defaultWidth, visibility, AUTO_ALIGN);
		setHiddenByDefault(false);
	}

	public AbstractXCompressionSavingColumn(String name, int defaultWidth, XVisibility visibility, int alignment) {
		this(name, defaultWidth, visibility, alignment, true);
	}

	public AbstractXCompressionSavingColumn(String name, int defaultWidth, XVisibility visibility, int alignment, boolean isResizable) {
		this(name, defaultWidth, visibility, alignment, isResizable, false);
	}
	
	/**
	 * Let subclasses read the base flags without the compression-support check below.
	 */
	protected boolean isSuperVisible() {
		return super.isVisible();
	}

	protected boolean isSuperHiddenByDefault() {
		return super.isHiddenByDefault();
	}
	
	/**
	 * The column is invisible, and hidden by default, whenever none of the selected systems
	 * supports real-time compression.
	 */
	@Override
	public boolean isVisible() {
		// On top of the XIV configuration, add a check of system support.
		return super.isVisible() && FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSelectedSystemSupported();
	}

	@Override
	public boolean isHiddenByDefault() {
		return super.isHiddenByDefault()
				|| !FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSelectedSystemSupported();
	}
}
