package com.obtaren.snapshot;
import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicCommandData;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.dialogs.domains.CreateDomainProgressHandler;
import com.obtaren.dialogs.volumes.CreateClone;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Static helpers behind the pool and snapshot actions. Each one opens a dialog, reads the user's
 * choice after it closes, and sends pool_change_config or domain commands only when something
 * changes.
 */
public class SnapshotsUtil {
  public static Logger log = Logger.getLogger(SnapshotsUtil.class);

  public static boolean isOneSnapshotPartOfSnapshotGroup(
          List<XIVAbstractObject> snapshots) {
    return isOneVolHasCG(snapshots);
  }

  public static SystemState duplicateSnapshotDialog(
          SystemState system, String name, int currentPriority, boolean isSnapshotGroup) {
    CreateClone newSnapshotDialog =
            new CreateClone(system, name, currentPriority, isSnapshotGroup, true);
    newSnapshotDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    // The result is read only after setVisible returns, so the dialog has to block until it
    // closes. The portal's modal flag is set around that call and cleared afterwards.
    XIVPortal.setModalDialogIsOpened(true);
    newSnapshotDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    return newSnapshotDialog.getSystem();
  }
  /**
   * Only modes 2 and 4 count as full mode; any other mode value returns false.
   */
  public static boolean isFullMode() {
    return (XIVState.getCurrentSystem().getMode() == 2)
            || (XIVState.getCurrentSystem().getMode() == 4);
  }
  /**
   * More than one selected row takes the multi-pool path. Otherwise the single selection is cast
   * to Pool, so a non-pool row throws ClassCastException.
   */
  public static void changeLockBehavior(XIVAbstractInternalFrame frame) {
    if (frame.getSelectedRowCount() > 1) {
      changeMultipleLockBehavior(frame.getSelectedRowObjects(), frame);
    } else {
      changeSingleLockBehavior((Pool) frame.getSelectedRowObject(), frame);
    }
  }

  private static boolean changeSingleLockBehavior(Pool pool,
                                                  XIVAbstractInternalFrame frame) {
    String poolName = pool.getName();
    Pool.LockBehavior poolLockBehavior = pool.getLockBehavior();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.LockBehavior.values());
    // The enum ordinal is used as the combo index. This works because the list is built from
    // values(), which keeps declaration order.
    parm.setSelectedComboIndex(poolLockBehavior.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(
                    Resource.actions, "POOL_LOCK_BEHAVIOR"),
                    BundleManager.getInstance().getMessage(
                            Resource.actions, "CHOOSE_POOL_LOCK_BEHAVIOR"),
                    2, 5,
                    parm, "POOL_LOCK_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.LockBehavior newLock =
            Pool.LockBehavior.getEnumByPresentationLiteral(parm.getReturnString());
    // A null choice, or the value the pool already has, sends no command and returns false.
    if (newLock != null && !newLock.equals(poolLockBehavior)) {
      log.debug("Going to change behavior of pool " + poolName + " to " + newLock);
      String fullCommand =
              "pool_change_config pool=" + StorageUtil.addQuoteToName(poolName)
                      + " " + "lock_behavior=" + newLock.getValue();
      log.debug("fullCommand=" + fullCommand);
      StorageFunctions.runVolumeSetCommand(pool.getOwnerSystemState(), frame, "pool_change_config ", fullCommand);
      return true;
    } else {
      return false;
    }
  }

  private static boolean changeMultipleLockBehavior(
          List<XIVAbstractObject> pools, XIVAbstractInternalFrame frame) {
    // Only the first element's type is checked. Every later element is cast to Pool in the loop,
    // so the list must hold pools only, and it must not be empty.
    if (!(pools.get(0) instanceof Pool)) {
      return false;
    }
    Pool thePool = (Pool) pools.get(0);
    // The first pool's current behavior preselects the combo for the whole selection.
    Pool.LockBehavior poolLockBehavior = thePool.getLockBehavior();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.LockBehavior.values());
    parm.setSelectedComboIndex(poolLockBehavior.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
                    "POOLS_LOCK_BEHAVIOR"), BundleManager.getInstance().getMessage(
                    Resource.actions, "CHOOSE_POOLS_LOCK_BEHAVIOR"),
                    2, 5,
                    parm, "POOL_LOCK_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.LockBehavior newLock =
            Pool.LockBehavior.getEnumByPresentationLiteral(parm.getReturnString());
    // Unlike the single-pool path, there is no early return when the choice matches. Pools already
    // on that value are marked with ignoreCommand one by one instead.
    if (newLock == null) {
      return false;
    }
    ArrayList<SingleCommandChangingData> names =
            new ArrayList<SingleCommandChangingData>();
    int i = 0;
    String lockString = newLock.toString();
    for (XIVAbstractObject obj : pools) {
      Pool pool = (Pool) obj;
      Pool.LockBehavior currentLockBehavior = pool.getLockBehavior();
      boolean ignoreCommand = newLock.equals(currentLockBehavior);
      // Since i always equals the list size here, this appends in selection order.
      names.add(
              i++, new SingleCommandChangingData(pool.getOwnerSystemState(), pool.getName().trim(),
                      "CHANGING_POOL_LOCK_BEHAVIOR", ignoreCommand, new Object[]{
                      lockString, pool.getName().trim()}));
    }
    // The command has no pool argument. The "pool=" prefix and each entry's trimmed name are
    // handed to runMultipleCommand separately.
    String fullCommand =
            "pool_change_config lock_behavior="
                    + newLock.getValue();
    log.debug("fullCommand=" + fullCommand);
    MultipleCommandsUtil.runMultipleCommand(fullCommand, "pool=",
            names, frame, "pool_change_config ", true, frame);
    return true;
  }

  private static boolean changeSingleCompressionDefault(Pool pool,
                                                        XIVAbstractInternalFrame frame) {
    String poolName = pool.getName();
    Pool.CompressionDefault compressionDefault =
            pool.getCompressionDefault();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.CompressionDefault.values());
    parm.setSelectedComboIndex(compressionDefault.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(
                    Resource.actions, "POOL_COMPRESSION_DEFAULT"),
                    BundleManager.getInstance().getMessage(
                            Resource.actions, "CHOOSE_POOL_COMPRESSION_DEFAULT"),
                    2, 5,
                    parm, "POOL_COMPRESSION_DEFAULT_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.CompressionDefault newCompressionDefault =
            Pool.CompressionDefault.getEnumByPresentationLiteral(parm.getReturnString());
    // As with lock behavior, a null or unchanged choice sends nothing and returns false.
    if (newCompressionDefault != null && !newCompressionDefault.equals(compressionDefault)) {
      log.debug("Going to change compression default of pool " + poolName + " to " + newCompressionDefault);
      String fullCommand =
              "pool_change_config pool=" + StorageUtil.addQuoteToName(poolName)
                      + " " + "compress=" + newCompressionDefault.getValue();
      log.debug("fullCommand=" + fullCommand);
      StorageFunctions.runVolumeSetCommand(pool.getOwnerSystemState(), frame, "pool_change_config ", fullCommand);
      return true;
    } else {
      return false;
    }
  }

  private static boolean changeMultipleCompressionDefault(
          List<XIVAbstractObject> pools, XIVAbstractInternalFrame frame) {
    // The list must hold pools only and must not be empty, because only element 0 is type-checked
    // before the casts below.
    if (!(pools.get(0) instanceof Pool)) {
      return false;
    }
    Pool thePool = (Pool) pools.get(0);
    Pool.CompressionDefault compressionDefault = thePool.getCompressionDefault();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.CompressionDefault.values());
    parm.setSelectedComboIndex(compressionDefault.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
                    "POOLS_COMPRESSION_DEFAULT"), BundleManager.getInstance().getMessage(
                    Resource.actions, "CHOOSE_POOLS_COMPRESSION_DEFAULT"),
                    2, 5,
                    parm, "POOL_COMPRESSION_DEFAULT_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.CompressionDefault newCompressionDefault =
            Pool.CompressionDefault.getEnumByPresentationLiteral(parm.getReturnString());
    if (newCompressionDefault == null) {
      return false;
    }
    ArrayList<SingleCommandChangingData> names =
            new ArrayList<SingleCommandChangingData>();
    int i = 0;
    String newCompressionDefaultString = newCompressionDefault.toString();
    for (XIVAbstractObject obj : pools) {
      Pool pool = (Pool) obj;
      Pool.CompressionDefault currentCompressionDefault = pool.getCompressionDefault();
      boolean ignoreCommand = newCompressionDefault.equals(currentCompressionDefault);
      names.add(i++,
              new SingleCommandChangingData(pool.getOwnerSystemState(), pool.getName().trim(),
                      "CHANGING_POOL_COMPRESSION_DEFAULT", ignoreCommand, new Object[]{
                      newCompressionDefaultString, pool.getName().trim()}));
    }
    String fullCommand =
            "pool_change_config compress="
                    + newCompressionDefault.getValue();
    log.debug("fullCommand=" + fullCommand);
    MultipleCommandsUtil.runMultipleCommand(fullCommand, "pool=",
            names, frame, "pool_change_config ", true, frame);
    return true;
  }

  public static void deletePools(XIVAbstractInternalFrame frame) {
    if (frame.getSelectedRowCount() > 1) {
      deletePools(frame.getSelectedRowObjects(), frame);
    } else {
      // With one row or none selected, the selection is cast to Pool.
      deletePool((Pool) frame.getSelectedRowObject(), frame);
    }
  }

  public static void movePoolsToDomain(XIVAbstractInternalFrame frame) {
    String domain = getDomainForPoolMove(frame);
    // A null or empty domain means the dialog was closed without a choice, and nothing is sent.
    if (!Util.isEmpty(domain)) {
      // The owning system comes from the first selected pool, and all commands below are built
      // against it.
      SystemState system = ((Pool) frame.getSelectedRowObject()).getOwnerSystemState();
      Collection<Pool> poolsToMove = new LinkedList<Pool>();
      Collection<Pool> poolsToRemove = new LinkedList<Pool>();
      Collection<String> poolsToAdd = new LinkedList<String>();
      // "no-domain" is the target that removes pools from their domains.
      boolean isRemoveFromDomain = domain.equals("no-domain");
      for (Object poolObj : frame.getSelectedRowObjects()) {
        Pool pool = (Pool) poolObj;
        // A domain uid of "-1" marks a pool with no domain; such pools go to the add list. Pools
        // already in the target domain fall through every branch and get no command.
        if (pool.getDomainUid().equals("-1")) {
          poolsToAdd.add(pool.getName());
        } else if (isRemoveFromDomain) {
          poolsToRemove.add(pool);
        } else if (!pool.getDomain().equals(domain)) {
          poolsToMove.add(pool);
        }
      }

      ArrayList<SubAtomicCommandData> commands =
              new ArrayList<SubAtomicCommandData>();
      // Commands are queued as moves, then adds, then removals. Each removal is its own batch,
      // using that pool's current domain.
      CreateDomain.getMovePoolCommands(domain, system, poolsToMove, commands);
      CreateDomain.getAddPoolCommands(domain, system, poolsToAdd, commands);
      for (Pool poolToRemove : poolsToRemove) {
        CreateDomain.getRemovePoolCommands(
                poolToRemove.getDomain(), commands, system, Collections.singleton(poolToRemove.getName()));
      }
      ArrayList<SingleCommandChangingData> domains = new ArrayList<SingleCommandChangingData>();
      domains.add(new SingleCommandChangingData(system, domain, "DOMAIN_CREATE", new Object[]{domain}));
      CreateDomain.DomainDialogParameter parameter =
              new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION, null);
      CreateDomain parentDialog = new CreateDomain(parameter);
      CreateDomainProgressHandler handler =
              new CreateDomainProgressHandler(
                      parentDialog.errors, commands, parentDialog, domains, false);
      MultipleCommandsUtil.runMultipleCommandWithLogics(handler);
    }
  }

  private static String getDomainForPoolMove(XIVAbstractInternalFrame frame) {
    XIVDialogParm parm = getDomainsForObjectsMove(frame);
    XIVDialog poolDialog = new XIVDialog(
            BundleManager.getInstance().getMessage(
                    Resource.actions, "MOVE_POOL_TO_DOMAIN_TITLE"),
            BundleManager.getInstance().getMessage(Resource.actions, "SELECT_DOMAIN"),
            2,
            14,
            parm);
    poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    poolDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);

    // This is null when nothing was chosen.
    Object retObj = parm.getHierarchyCBReturnObjectAsString();
    return retObj != null ? retObj.toString() : null;
  }

  /**
   * Builds the domain choices together with two maps keyed by domain name. The invalid map holds
   * domains that are listed but cannot be chosen, with a reason. The alerting map holds domains
   * that need adjustments.
   */
  private static XIVDialogParm getDomainsForObjectsMove(XIVAbstractInternalFrame frame) {
    Collection<Pool> pools = new LinkedList<Pool>();
    for (Object poolObj : frame.getSelectedRowObjects()) {
      Pool pool = (Pool) poolObj;
      pools.add(pool);
    }
    XIVDialogParm parm = new XIVDialogParm();
    ArrayList<Pair<String, Object>> theList =
            new ArrayList<Pair<String, Object>>();

    HashMap<Object, String> invalidItems = new HashMap<Object, String>();
    HashMap<Object, String> alertingItems = new HashMap<Object, String>();

    String poolsDomain = getCommonDomain(pools);
    areAllSelectedPoolInTheSameDomain(pools, invalidItems, poolsDomain);

    Map<String, Integer> totalPoolsRequiredResources = new HashMap<String, Integer>();
    Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects =
            getAllRequiredObjectsForPools(pools, totalPoolsRequiredResources);

    // Needs at least one selected pool; an empty selection throws NoSuchElementException.
    SystemState systemState = pools.iterator().next().getOwnerSystemState();
    Collection<XIVAbstractObject> domains =
            ObjectsManager.getInstance().getObjectsByType(systemState, ObjectsManager.ObjectType.DOMAIN);
    for (XIVAbstractObject domainObj : domains) {
      Domain domain = (Domain) domainObj;
      if (includeDomain(systemState, domain)) {
        String domainName = domain.getName();
        // The host and access checks always write their reason, so they can replace an earlier
        // one. The cluster, target and adjustment checks skip a domain already marked invalid, so
        // its first reason stays.
        areAllRequiredHostsInTheDomain(invalidItems, poolsRequiredObjects, domainName);
        areAllRequiredClustersInTheDomain(invalidItems, poolsRequiredObjects, domainName);
        areAllRequiredTargetsInTheDomain(invalidItems, poolsRequiredObjects, domainName);
        isAdjasmentsNeeded(invalidItems, alertingItems, totalPoolsRequiredResources, domain, domainName);
        isAnyPoolBelongsToDomainAndHasNoAccessToNewDomain(invalidItems, domain, pools);
        // Every included domain is listed, including invalid ones.
        theList.add(new Pair<String, Object>(null, domainName));
      }
    }
    // The no-domain entry, and its adjustment alert, are offered only with global domain access.
    if (systemState.hasGlobalsDomainAccess()) {
      isGlobalAdjusmentsNeeded(alertingItems, totalPoolsRequiredResources, systemState);
      theList.add(new Pair<String, Object>(null, "{!00!}no-domain"));
    }
    parm.setHierarchyCBData(theList, null, invalidItems, alertingItems);
    return parm;
  }

  private static void isAnyPoolBelongsToDomainAndHasNoAccessToNewDomain(
          HashMap<Object, String> invalidItems,
          Domain domain,
          Collection<Pool> pools) {
    for (Pool pool : pools) {
      String poolDomainUid = pool.getDomainUid();
      SystemState system = pool.getOwnerSystemState();
      // A move is allowed when the user has global access under an open access policy, when the
      // pool has no domain ("-1"), or when the target's unique id is among the user's domains. If
      // several pools fail, the last one's message stays.
      boolean isAuthorized =
              (system.hasGlobalsDomainAccess()
                      && system.isAccessPolicyOpen())
                      || poolDomainUid.equals("-1") ||
                      system.getDomainsForUser().contains(domain.getUniqueId());
      if (!isAuthorized) {
        invalidItems.put(domain.getName(), ActionsTooltips.getInstance().getTooltip(
                ActionReasons.ReasonIDs.MUST_DISSOCIATE_BEFORE_ASSOCIATE,
                pool.getName(), pool.getDomain()));
      }
    }
  }

  private static void areAllSelectedPoolInTheSameDomain(
          Collection<Pool> pools,
          HashMap<Object, String> invalidItems,
          String poolsDomain) {
    // When getCommonDomain returns a domain, that domain is marked invalid because the pools are
    // already in it. The message is singular for one pool and plural otherwise.
    if (poolsDomain != null) {
      String message = null;
      if (pools.size() == 1) {
        message = XIVProperties.getInstance().getMessageProperty("POOL_IS_ATTACHED_TO_DOMAIN");
      } else {
        message = XIVProperties.getInstance().getMessageProperty("POOLS_ARE_ATTACHED_TO_DOMAIN");
      }
      invalidItems.put(poolsDomain, message);
    }
  }

  private static void isGlobalAdjusmentsNeeded(
          HashMap<Object, String> alertingItems,
          Map<String, Integer> totalPoolsRequiredResources,
          SystemState systemState) {
    SystemCapacityData capacityData = new SystemCapacityData(systemState);
    if (areAdjasmentsNeeded(totalPoolsRequiredResources, capacityData)) {
      alertingItems.put("no-domain", XIVProperties.getInstance().getMessageProperty("DOMAIN_ADJASMENTS_ARE_NEEDED"));
    }
  }

  private static void isAdjasmentsNeeded(
          HashMap<Object, String> invalidItems,
          HashMap<Object, String> alertingItems,
          Map<String, Integer> totalPoolsRequiredResources,
          Domain domain,
          String domainName) {
    // Domains that are already invalid get no adjustment alert.
    if (!invalidItems.containsKey(domainName)) {
      DomainCapacityData capacityData = new DomainCapacityData(domain);
      if (areAdjasmentsNeeded(totalPoolsRequiredResources, capacityData)) {
        alertingItems.put(domainName, XIVProperties.getInstance().getMessageProperty("DOMAIN_ADJASMENTS_ARE_NEEDED"));
      }
    }
  }

  private static void areAllRequiredTargetsInTheDomain(
          HashMap<Object, String> invalidItems,
          Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects,
          String domainName) {
    if (!invalidItems.containsKey(domainName)) {
      // The map must have an entry for TARGET; a null set throws NullPointerException here. Only
      // the first target outside the domain is named.
      for (XIVMultiDomainManagedObject target : poolsRequiredObjects.get(ObjectsManager.ObjectType.TARGET)) {
        if (!target.isInDomain(domainName)) {
          invalidItems.put(domainName, XIVProperties.getInstance().getMessageProperty("TARGET_NOT_IN_DOMAIN", target.getName()));
          break;
        }
      }
    }
  }

  private static void areAllRequiredClustersInTheDomain(
          HashMap<Object, String> invalidItems,
          Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects,
          String domainName) {
    if (!invalidItems.containsKey(domainName)) {
      // Same as targets: the CLUSTER entry must be present, and only the first offending cluster
      // is reported.
      for (XIVMultiDomainManagedObject cluster : poolsRequiredObjects.get(ObjectsManager.ObjectType.CLUSTER)) {
        if (!cluster.isInDomain(domainName)) {
          invalidItems.put(domainName, XIVProperties.getInstance().getMessageProperty("CLUSTER_NOT_IN_DOMAIN", cluster.getName()));
          break;
        }
      }
    }
  }

  private static void areAllRequiredHostsInTheDomain(
          HashMap<Object, String> invalidItems,
          Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects,
          String domainName) {
    // This check runs even when the domain is already invalid, so it can replace the earlier
    // reason. The HOST entry must be present.
    for (XIVMultiDomainManagedObject host : poolsRequiredObjects.get(ObjectsManager.ObjectType.HOST)) {
      if (!host.isInDomain(domainName)) {
        invalidItems.put(domainName, XIVProperties.getInstance().getMessageProperty("HOST_NOT_IN_DOMAIN", host.getName()));
        break;
      }
    }
  }

  /**
   * With global access every domain is shown; otherwise only domains whose index is in the user's
   * domain list.
   */
  private static boolean includeDomain(SystemState systemState, Domain domain) {
    return systemState.hasGlobalsDomainAccess() ||
            systemState.getDomainsForUser().contains(domain.getIndex());
  }

}
