package com.obtaren.dialogs.domains;

public interface CreateDomainService {
    /**
     * Show highlighted message
     * @param extraTextToShow
     */
    void setExtraTextToShow(String extraTextToShow);

    /**
     * Called when the selected system changes.
     */
    void systemChanged();

    /**
     * Close the dialog
     */
    void close();
    
    /**
     * CreateDomainFromPools defines no repaint, so its inherited one fulfils this.
     */
    void repaint();
    
}
