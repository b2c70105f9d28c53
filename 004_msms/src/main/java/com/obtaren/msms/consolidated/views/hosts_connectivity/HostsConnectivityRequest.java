package com.obtaren.msms.consolidated.views.hosts_connectivity;

import com.obtaren.msms.consolidated.views.hosts_and_clusters.HostsAndClustersRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;

/**
 * The view of clusters, their hosts and the hosts' ports, as HostsAndClustersRequest, with the
 * ports' connections to the system's ports.
 */
public class HostsConnectivityRequest extends HostsAndClustersRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.CLUSTER, DbObjectTypeEnum.HOST,
			DbObjectTypeEnum.PORT, DbObjectTypeEnum.HOST_CONNECTIVITY };

	public HostsConnectivityRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}
}
