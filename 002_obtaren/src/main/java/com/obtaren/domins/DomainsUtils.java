package com.obtaren.domins;

import com.obtaren.XIVProperties;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class is in charge of Domains related activities.
 */
public class DomainsUtils {

	/**
	 * This function deletes set of domains.
	 *
	 * @param domains The domains to delete.
	 * @param frame The frame that will be used.
	 */
	private static void deleteDomains(List<XIVAbstractObject> domains,
			XIVAbstractInternalFrame frame) {

			// The confirmation comes first; declining returns before any command is built.
			String message = XIVProperties.getInstance().getMessageProperty(
						"DOMAIN_DELETE_MULTIPLE");
			String title = BundleManager.getInstance().getMessage(
					Resource.titles, "DELETE_DOMAINS");
			if (!MessageDialogs.confirmMessage(message, title))
				return;


		// Build the list of domains to delete and use common code to execute it
		ArrayList<SingleCommandChangingData> names = new ArrayList<>();

		// i tracks the list size, so add(i++, ...) appends in selection order. Names are trimmed
		// both for the command and for the progress message.
		int i = 0;
		for (XIVAbstractObject obj : domains) {
			Domain domain = (Domain)obj;
			names.add(i++, new SingleCommandChangingData(domain
					.getOwnerSystemState(), domain.getName().trim(),
					"DELETING_DOMAINS", new Object[] {
							domain.getName().trim() }));

		}

		MultipleCommandsUtil.runMultipleCommand("domain_delete ", "domain=",
				names, frame, "domain_delete ", false, frame);

		// Requests a refresh so deleted domains leave the views.
		ChangesPoller.getInstance().notifyChangesGetNeeded();

	}
   public static void attachObjectToDomain(String type, XIVListsDialogXModel parent) {
	   
	   Collection<XIVMultiDomainManagedObject> multiDomainObjects = DomainsUtils.getRealSelectedObjectsFromDialog(type,
				 parent);
		DomainsUtils.attachToDomain(multiDomainObjects, type,
				parent);
		// Refreshes the dialog table after the commands have been issued.
		parent.getChangesAndRefreshTable();
	}
   
   protected static Collection<XIVMultiDomainManagedObject> getRealSelectedObjectsFromDialog(String type, XIVListsDialogXModel parent){
		Collection<XIVMultiDomainManagedObject> multiDomainObjects = new LinkedList<XIVMultiDomainManagedObject>();
		// The "destgroup" type reads the dialog's group selection. Every selected item is cast to
		// XIVMultiDomainManagedObject.
		for (Object obj : getSelectedObjectsFromListDialog(parent, type.equals("destgroup"))){
			multiDomainObjects.add((XIVMultiDomainManagedObject) obj);
		}
		return multiDomainObjects;
   }
   
   public static void detachObjectFromDomain(String type, XIVListsDialogXModel parent) {

	   Collection<XIVMultiDomainManagedObject>  multiDomainObjects = DomainsUtils.getRealSelectedObjectsFromDialog(type,
				 parent);

		DomainsUtils.detachFromDomain(multiDomainObjects, type,
				parent);
		parent.getChangesAndRefreshTable();
	}


	/**
	 * This function will attach the set of objects to a domain
	 *
	 * @param objects The objects to attach to the domain.
	 * @param type The type of the objects to attach.
	 * @param parent The parent of this attachment.
	 */
	private static void attachToDomain(Collection<XIVMultiDomainManagedObject> objects, String type, Component parent) {

		// The dialog is shown before the checks below, so objects must already be non-empty. A
		// null name from the dialog ends the operation here without running anything.
		String domain = getAttachToDomainName(objects, type);
		if (Util.isEmpty(domain) || Util.isEmpty(objects) || Util.isEmpty(type)) {
			return;
		}

		ArrayList<SingleCommandChangingData> names = new ArrayList<>();
		int i = 0;
		for (XIVMultiDomainManagedObject obj : objects) {
			// Objects already in the chosen domain are skipped, so names can end up empty. i
			// always equals the list size, so add(i, ...) appends.
			if(!obj.isInDomain(domain)){
				names.add(i++, new SingleCommandChangingData(obj
						.getOwnerSystemState(), obj.getName().trim(),
						"ATTACH_TO_DOMAIN", new Object[] {
								obj.getName().trim(), domain }));
			}
		}

		// Prefix shared by every entry in names; each object's name is supplied through the "
		// name=" argument.
		String command = "domain_attach_object type=" + type + " domain="
				+ StorageFunctions.addQuoteToName(domain);

		MultipleCommandsUtil.runMultipleCommand(command, " name=", names,
				parent, "domain_attach_object", false, null);

		// Requests a refresh after the commands so the tables show the new attachments.
		ChangesPoller.getInstance().notifyChangesGetNeeded();

	}

	/**
	 * This function performs the detach to domains operation
	 *
	 * @param objects The objects to detach from the domain
	 * @param type The type of the objects to detach
	 * @param parent the The parent of this detach
	 */
	private static void detachFromDomain(Collection<XIVMultiDomainManagedObject> objects, String type, Component parent) {

		String domain = getDetachFromDomainName(objects, type);
		if (Util.isEmpty(domain) || Util.isEmpty(objects) || Util.isEmpty(type)) {
			return;
		}

		ArrayList<SingleCommandChangingData> names = new ArrayList<>();
		int i = 0;
		for (XIVMultiDomainManagedObject obj : objects) {
			// Only objects actually in the chosen domain are detached.
			if(obj.isInDomain(domain)){
				names.add(i++, new SingleCommandChangingData(obj
						.getOwnerSystemState(), obj.getName().trim(),
						"DETACH_FROM_DOMAIN", new Object[] {
								obj.getName().trim(), domain }));
			}
		}
		
		String command = "domain_detach_object type=" + type + " domain="
				+ StorageFunctions.addQuoteToName(domain);

		MultipleCommandsUtil.runMultipleCommand(command, " name=", names,
				parent, "domain_detach_object", false, null);

		ChangesPoller.getInstance().notifyChangesGetNeeded();

	}
	
	
	/**
	 * This function get the name of the domain that the users want this
	 * object(s) to attach to.
	 *
	 * @param objects Objects to move to a domain.
	 * @param objectType The type of the objects we work on.
	 * @return The name of the domain to attach to.
	 */
	private static String getAttachToDomainName(Collection<XIVMultiDomainManagedObject> objects, String objectType) {
		XIVDialogParm parm = getDomainsForObjectsMove(objects,objectType);

		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions, "ATTACH_" + objectType.toUpperCase() + "_TO_DOMAIN_TITLE"),
				BundleManager.getInstance().getMessage(Resource.actions, "SELECT_DOMAIN"), 2,
				14, parm);

		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

		// The portal flag is raised only while the dialog is shown and cleared once setVisible
		// returns.
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// pick up return value as a string
		Object retObj = parm.getHierarchyCBReturnObjectAsString();
		// Null when the dialog returns no selection; callers treat that as nothing to do.
		return retObj != null ? retObj.toString() : null;
	}

	/**
	 * This function get the name of the domain that the users want this
	 * object(s) to detach from.
	 *
	 * @param objects Objects to detach from a domain.
	 * @param objectType The type of the objects we consist of.
	 * @return The name of the domain to detach from.
	 */
	private static String getDetachFromDomainName(Collection<XIVMultiDomainManagedObject> objects, String objectType) {

		XIVDialogParm parm = getDomainsForObjectsRemove(objects,objectType);

		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
				"DETACH_" + objectType.toUpperCase() + "_TO_DOMAIN_TITLE"),
				BundleManager.getInstance().getMessage(Resource.actions, "SELECT_DOMAIN"),
				2, 14, parm);

		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// pick up return value as a string
		Object retObj = parm.getHierarchyCBReturnObjectAsString();
		return retObj != null ? retObj.toString() : null;
	}
	

	/**
	 * This function creates the dialog parameters populated with the domains of the
	 * objects' system (each domain will be populated only once).
	 *
	 * @param objects The objects to add to domain.
	 * @param objectType The type of the objects we work on
	 * @return The dialog parameters holding all of the domains.
	 */
	private static XIVDialogParm getDomainsForObjectsMove(Collection<XIVMultiDomainManagedObject> objects, String objectType) {

		XIVDialogParm parm = new XIVDialogParm();
		// Prepare the data for the dialog.
		ArrayList<Pair<String, Object>> theList = new ArrayList<Pair<String, Object>>();

		// Keys are domain names and values are the message shown for a disabled entry. A later put
		// for the same name replaces the earlier message, so when several checks fail, the last
		// one's text is shown.
		HashMap<Object, String> invalidItems = new HashMap<Object, String>();
		Set<String> commonDomains = getCommonDomainsSet(objects);

		
		// Domains that every selected object already belongs to are disabled. The message is
		// singular for one object and plural otherwise. The validations below may replace these
		// messages.
		for (String domain : commonDomains) {
			if (objects.size() == 1){
				invalidItems.put(domain, XIVProperties.getInstance()
					.getMessageProperty(objectType.toUpperCase() + "_IS_ATTACHED_TO_DOMAIN"));
			}else{
				invalidItems.put(domain, XIVProperties.getInstance()
					.getMessageProperty(objectType.toUpperCase() + "S_ARE_ATTACHED_TO_DOMAIN"));
			}
		}
		
		// objects must be non-empty here, because both the common-domain set and this
		// first-element lookup depend on it. The first object's system is taken as the system of
		// all of them.
		Collection<XIVAbstractObject> domains = ObjectsManager.getInstance().getObjectsByType(objects.iterator().next().getOwnerSystemState(),
 				ObjectsManager.ObjectType.DOMAIN);


		for(XIVAbstractObject domain : domains) {
			String domainName = ((Domain)domain).getName();
			addDomainToListWithCanAddValidation(objects, objectType,
					theList, invalidItems, domainName);
		}
		
		// The no-domain entry is offered only to users with global domain access. It goes through
		// the same validation as real domains.
		if (objects.iterator().next().getOwnerSystemState().hasGlobalsDomainAccess()){
			addDomainToListWithCanAddValidation(objects, objectType,
					theList, invalidItems, "no-domain");
		}

		parm.setHierarchyCBData(theList, null, invalidItems);
		return parm;
	}

	/**
	 * Returns the domains shared by every object, or null when objects is empty. The set starts as
	 * the first object's getDomains() result and is narrowed with retainAll for each further
	 * object, so every element must be an XIVMultiDomainManagedObject.
	 */
	private static Set<String> getCommonDomainsSet(
			Collection<? extends Object> objects) {
		Set<String> commonDomains = null;
		for (Object object :  objects){
			XIVMultiDomainManagedObject domainObject = (XIVMultiDomainManagedObject) object;
			if (commonDomains == null){
				commonDomains = domainObject.getDomains();
			}else{
				commonDomains.retainAll(domainObject.getDomains());
			}
		}
		return commonDomains;
	}
	   
	/**
	* This function creates the dialog parameters populated with the domains of the objects 
	*
	* @param objects objects to remove from domain.
	* @param objectType The type of the objects we work on
	 * @return The dialog parameters holding all of the domains.
	*/
	private static XIVDialogParm getDomainsForObjectsRemove(Collection<XIVMultiDomainManagedObject> objects, String objectType) {
		 	XIVDialogParm parm = new XIVDialogParm();
			// Prepare the data for the dialog.
		   ArrayList<Pair<String,Object>> theList = new ArrayList<Pair<String,Object>>();
		   HashMap<Object, String> invalidItems = new HashMap<Object, String>();
		   Set<String> commonDomains = getCommonDomainsSet(objects);
		   for (Iterator<String> i = commonDomains.iterator(); i.hasNext(); ) {
			   String domainName = i.next();
			   addDomainToListWithCanRemoveValidation(objects, objectType,
					theList, invalidItems, domainName);
			   
			}
			parm.setHierarchyCBData(theList, null, invalidItems);
		   return parm;
		}

	/**
	 * Runs the type-specific add checks, which mark domainName invalid in invalidItems, then
	 * always appends the entry, so invalid domains still appear in the list. Types other than
	 * rule, dest and destgroup get no checks.
	 */
	private static void addDomainToListWithCanAddValidation(
			Collection<XIVMultiDomainManagedObject> objects, String objectType,
			ArrayList<Pair<String, Object>> theList,
			HashMap<Object, String> invalidItems, String domainName) {
		if(objectType.equalsIgnoreCase("rule")){
			   doRulesAddDomainValidations( objects , invalidItems, domainName);
		   }else if(objectType.equalsIgnoreCase("dest")){
			  doDestinationAddDomainValidations(objects ,invalidItems, domainName);
		   }else if(objectType.equalsIgnoreCase("destgroup")){
			  doDestinationGroupAddDomainValidations(objects ,invalidItems, domainName);
		   }
		// Only the list entry for no-domain carries the prefix; invalidItems stays keyed by the
		// bare name.
		if ("no-domain".equals(domainName)) {
			theList.add(new Pair<String, Object>(null, "{!00!}" + domainName));
		} else {
			theList.add(new Pair<String, Object>(null, domainName));
		}
	}

	/**
	 * Same shape as the add variant, using the remove checks.
	 */
	private static void addDomainToListWithCanRemoveValidation(
			Collection<XIVMultiDomainManagedObject> objects, String objectType,
			ArrayList<Pair<String, Object>> theList,
			HashMap<Object, String> invalidItems, String domainName) {
		if(objectType.equalsIgnoreCase("rule")){
			doRulesRemoveDomainValidations(objects , invalidItems, domainName);
		}else if(objectType.equalsIgnoreCase("dest")){
			  doDestinationRemoveDomainValidations(objects ,invalidItems, domainName);
		}else if(objectType.equalsIgnoreCase("destgroup")){
			doDestinationGroupRemoveDomainValidations(objects ,invalidItems, domainName);
		}
		if ("no-domain".equals(domainName)) {
			theList.add(new Pair<String, Object>(null, "{!00!}" + domainName));
		} else {
			theList.add(new Pair<String, Object>(null, domainName));
		}
	}
	   
   /**
    * A rule may join domainName only if its escalation rule and every name it sends to are already
    * in that domain. The escalation rule is looked up by name and expected to exist.
    */
   private static void  doRulesAddDomainValidations(Collection<XIVMultiDomainManagedObject> objects,
		   HashMap<Object, String> invalidItems, String domainName){
	   for(XIVMultiDomainManagedObject object : objects){
		  Rule rule = (Rule) object;
		  String escalationRuleName = rule.getEscalationRule();
		  Vector<String> destinations = rule.getDestinations();
		  //check escalation rule belong to domain 
		  if (!Util.isEmpty(escalationRuleName)){
			  Rule escalationRule = (Rule)ObjectsManager.getInstance().getObjectByName(rule.getOwnerSystemState(),
				      ObjectsManager.ObjectType.RULE, escalationRuleName);
			  if(!escalationRule.isInDomain(domainName)){	  
				  invalidItems.put(domainName,  XIVProperties.getInstance()
						  .getMessageProperty("ESCALATION_RULE_NOT_IN_DOMAIN", escalationRuleName));
			  }
		  }
		  //check destinations and groups belong to domain 
		  if (!Util.isEmpty(destinations)){
				// A rule destination name may name either a destination or a destination group.
				// The destination lookup is tried first, and a null result falls back to the group
				// lookup, which is expected to find it.
				for(String destName : destinations){
				    Destination destination = (Destination) ObjectsManager.getInstance().getObjectByName(rule.getOwnerSystemState(),ObjectsManager.ObjectType.DESTINATION, destName);
				    if(destination != null){
						if(!destination.isInDomain(domainName)){
						    	//error invalid item
							invalidItems.put(domainName,  XIVProperties.getInstance()
									  .getMessageProperty("DESTINATION_NOT_IN_DOMAIN", destName));
							}
					}else{
							//try destination_group
							DestinationGroup destinationGroup = (DestinationGroup)ObjectsManager.getInstance().getObjectByName(rule.getOwnerSystemState(), ObjectsManager.ObjectType.DESTINATION_GROUP, destName);
							if(!destinationGroup.isInDomain(domainName)){
								//error invalid dest group
								 invalidItems.put(domainName,  XIVProperties.getInstance()
										  .getMessageProperty("DESTINATION_GROUP_NOT_IN_DOMAIN", destName));
							}
						}

					}
				}
			}	  
   }
   
   /**
    * A destination may join domainName only if its user, when set, is already in that domain.
    */
   private static void doDestinationAddDomainValidations(
		   Collection<XIVMultiDomainManagedObject> objects,
		   HashMap<Object, String> invalidItems, String domainName) {
					   for(XIVMultiDomainManagedObject object : objects){
		           Destination destination = (Destination) object;
		           String userName = destination.getUser();
			   //check the user
			   if (!Util.isEmpty(userName)){
				   User user = (User)ObjectsManager.getInstance().getObjectByName(destination.getOwnerSystemState(), ObjectsManager.ObjectType.USER, userName);
				   if(!user.isInDomain(domainName)){
					   invalidItems.put(domainName,  XIVProperties.getInstance()
							  .getMessageProperty("USER_NOT_IN_DOMAIN", userName));
				   	} 
			   }
		   }
   }
   
   /**
    * A destination group may join domainName only if every member destination is already in it.
    */
   private static void doDestinationGroupAddDomainValidations(
		   Collection<XIVMultiDomainManagedObject> objects,
		   HashMap<Object, String> invalidItems, String domainName) {
					   for(XIVMultiDomainManagedObject object : objects){
		           DestinationGroup destinationGroup = (DestinationGroup) object;
		           Vector<String> destinations =  destinationGroup.getDestinations();
					//check destinations
			   if(!Util.isEmpty(destinations)){
				   for(String destName : destinations){
					   Destination destination = (Destination)ObjectsManager.getInstance().getObjectByName(destinationGroup.getOwnerSystemState(),
						                                                ObjectsManager.ObjectType.DESTINATION, destName);
					   if(!destination.isInDomain(domainName)){
						//error add validation 
						   invalidItems.put(domainName,  XIVProperties.getInstance()
									.getMessageProperty("DESTINATION_NOT_IN_DOMAIN", destName));
					   		}
					   }
				   }
		   }
   }
   
   /**
    * In rule domain removal validation, besides the single domain check, only the escalation
    * rules are checked; destinations and destination groups are not validated here.
    */
  
   private static void  doRulesRemoveDomainValidations(Collection<XIVMultiDomainManagedObject> objects,
		   HashMap<Object, String> invalidItems, String domainName){
	   // Collects the selected rule names so that any rule in the domain escalating to one of them
	   // can be found. system is taken from the last object, so all selected rules are treated as
	   // belonging to one system.
	   Set<String> names = new HashSet<String>();
	   SystemState system = null;
	   
	   for(XIVMultiDomainManagedObject object : objects){
				Rule rule = (Rule) object;
				names.add(rule.getName());
				system = rule.getOwnerSystemState();
			   //check to see if the user trying to remove the rule from the only domain
			   // and thus causing an inconsistent state
				if (rule.isCompletelyManagedByCurrentUser() && rule.getDomains().size() == 1){
					invalidItems.put(domainName,  XIVProperties.getInstance().getMessageProperty("RULE_JUST_ONE_DOMAIN", rule.getName()));
				}
	   }
  	  
	  Collection<XIVAbstractObject> rulesList = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.RULE);
	  for(XIVAbstractObject ruleObj : rulesList){
	  		 Rule rule = (Rule) ruleObj;
			  // A rule in domainName that escalates to a selected rule keeps the domain from being
			  // removed. Matching is by name.
			  if (names.contains(rule.getEscalationRule()) && rule.isInDomain(domainName)){
				  invalidItems.put(domainName,  XIVProperties.getInstance()
						  .getMessageProperty("ESCALATION_RULE_IN_DOMAIN", rule.getEscalationRule(),rule.getName()));
			  }
	  }
 
 }
   /**
    * A destination cannot leave domainName while a rule or destination group in that domain still
    * lists it by name.
    */
   private static void  doDestinationRemoveDomainValidations(Collection<XIVMultiDomainManagedObject> objects, HashMap<Object, String> invalidItems, String domainName){
	   Set<String> names = new HashSet<String>();
	   SystemState system = null;
	   
	   for(XIVMultiDomainManagedObject object : objects){
				Destination dest = (Destination) object;
				names.add(dest.getName());
				system = dest.getOwnerSystemState();
			   //check to see if the user trying to remove the destination from the only domain
			   // and thus causing an inconsistent state
				if (dest.isCompletelyManagedByCurrentUser() && dest.getDomains().size() == 1){
					invalidItems.put(domainName,  XIVProperties.getInstance().getMessageProperty("DESTINATION_JUST_ONE_DOMAIN", dest.getName()));
				}
	   }
  	  
	  Collection<XIVAbstractObject> rulesList = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.RULE);
	  for(XIVAbstractObject ruleObj : rulesList){
  		 Rule rule = (Rule) ruleObj;
		  for(String dest : rule.getDestinations()){
			  if (names.contains(dest) && rule.isInDomain(domainName)){
				  invalidItems.put(domainName,  XIVProperties.getInstance()
						  .getMessageProperty("RULE_DEST_IN_DOMAIN", dest , rule.getName()));
			  }
		  }
	  }

	Collection<XIVAbstractObject> destGroupList = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.DESTINATION_GROUP);
	for(XIVAbstractObject destGroupObj : destGroupList){
	      DestinationGroup destGroup = (DestinationGroup) destGroupObj;
		 for(String dest : destGroup.getDestinations()){
			 if (names.contains(dest) && destGroup.isInDomain(domainName)){
				invalidItems.put(domainName,  XIVProperties.getInstance()
						.getMessageProperty("DEST_GROUP_DEST_IN_DOMAIN", dest,  destGroup.getName()));
		  }
	  }
   }
}
   
   /**
    * A destination group cannot leave domainName while a rule in that domain lists it. Rule
    * destination lists hold group names as well as destination names.
    */
   private static void  doDestinationGroupRemoveDomainValidations(Collection<XIVMultiDomainManagedObject> objects, HashMap<Object, String> invalidItems, String domainName){
	   Set<String> names = new HashSet<String>();
	   SystemState system = null;
	   
	   for(XIVMultiDomainManagedObject object : objects){
				DestinationGroup  destGroup = (DestinationGroup) object;
				names.add(destGroup.getName());
				system = destGroup.getOwnerSystemState();
			   //check to see if the user trying to remove the destination group from the only domain
			   // and thus causing an inconsistent state
				if (destGroup.isCompletelyManagedByCurrentUser() && destGroup.getDomains().size() == 1){
					invalidItems.put(domainName,  XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_JUST_ONE_DOMAIN", destGroup.getName()));
				}
	   }
	
	Collection<XIVAbstractObject> rulesList = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.RULE);
	for(XIVAbstractObject ruleObj : rulesList){
		Rule rule = (Rule) ruleObj;
			for(String destGroup : rule.getDestinations()){
				 if (names.contains(destGroup) && rule.isInDomain(domainName)){
					 invalidItems.put(domainName,  XIVProperties.getInstance()
							 .getMessageProperty("RULE_DEST_GROUP_IN_DOMAIN", destGroup , rule.getName()));
		 		}
		 }
 	}
}

	/**
	 * This function performs the delete of a domain.
	 *
	 * @param domain The domain to delete.
	 * @param frame The frame that will be used.
	 */
	private static void deleteDomain(Domain domain, XIVAbstractInternalFrame frame) {
		String commandName = "domain_delete ";
		String commandArg = "domain=";

		// The name is quoted for the command line but shown unquoted in the confirmation.
		String fullCommand = commandName + commandArg + StorageUtil.addQuoteToName(domain.getName());

		String message = "";
		message = XIVProperties.getInstance().getMessageProperty("DOMAIN_DELETE_1", domain.getName());
		
		String title = BundleManager.getInstance().getMessage(Resource.titles,"DELETE_DOMAIN");
		if(!MessageDialogs.confirmMessage(message, title))
			return;
		StorageFunctions.runSetCommand(domain.getOwnerSystemState(), frame, "domain_delete ", fullCommand, false, true);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	/**
	 * Chooses between deleting a single domain and deleting multiple domains.
	 *
	 * @param frame
	 */
	public static void deleteDomains(XIVAbstractInternalFrame frame) {
		// More than one selected row goes through the bulk path with its own confirmation.
		// Otherwise exactly one row is expected and cast to Domain.
		if (frame.getSelectedRowCount() > 1) {
			deleteDomains(frame.getSelectedRowObjects(), frame);
		}
		else {
			deleteDomain((Domain) frame.getSelectedRowObject(), frame);
		}
	}

	/**
	 * This function check if a domain is associated with any user in the system.
	 * 
	 * @param domain - The domain to validate.
	 * @return boolean - true if domain has users, false if no users in the domain.
	 */
	public static boolean domainHasUsers(Domain domain) {
		
		List<DbObjectTypeEnum> types = new LinkedList<DbObjectTypeEnum>();
		types.add(DbObjectTypeEnum.USER);
		Map<DbObjectTypeEnum, Integer> counters = MishmashManager.getInstance().
			getDomainAssociationsCounters(domain.getOwnerSystemId(),domain.getUniqueId(), types);
		// The counter map must hold an entry for the requested type, because the Integer is
		// unboxed here. The same rule holds for the user-group and host checks below.
		return (counters.get(DbObjectTypeEnum.USER) != 0);
	}
	
	/**
	 * This function check if a domain is associated with any user -group in the system.
	 * 
	 * @param domain - The domain to validate.
	 * @return boolean - true if domain has user -groups, false if no user groups in the domain.
	 */
	public static boolean domainHasUserGroups(Domain domain) {
		List<DbObjectTypeEnum> types = new LinkedList<DbObjectTypeEnum>();
		types.add(DbObjectTypeEnum.USER_GROUP);
		Map<DbObjectTypeEnum, Integer> counters = MishmashManager.getInstance().
			getDomainAssociationsCounters(domain.getOwnerSystemId(),domain.getUniqueId(), types);
		return counters.get(DbObjectTypeEnum.USER_GROUP) != 0;


	}
	
	/**
	 * This function check if a domain is associated with any host in the system.
	 *  
	 * @param domain - The domain to validate.
	 * @return boolean - true if domain has host, false if no hosts in the domain.
	 */
	public static boolean domainHasHosts(Domain domain) {
		List<DbObjectTypeEnum> types = new LinkedList<DbObjectTypeEnum>();
		types.add(DbObjectTypeEnum.HOST);
		Map<DbObjectTypeEnum, Integer> counters = MishmashManager.getInstance().
			getDomainAssociationsCounters(domain.getOwnerSystemId(),domain.getUniqueId(), types);
		return counters.get(DbObjectTypeEnum.HOST) != 0;
	}
	
	/**
	 * Checks whether any of the systems has enough capacity to create a domain. In case of failure, it also states
	 * whether it failed because soft capacity or hard capacity was not enough.
	 * @param systems
	 * @return null if a system has enough capacity, otherwise the failure reason
	 */
	public static final ActionReasons.ReasonIDs isAnySystemHasEnoughCapacity(Collection<SystemState> systems) {
		// Set once any system lacks soft space; a soft shortage then takes priority in the
		// returned reason. An empty collection returns HARD_NO_STORAGE.
		boolean softFailed = false;
		for (SystemState sys : systems) {
			SystemCapacityData systemCapacityData = new SystemCapacityData(sys);
			int freeSoftCapacity = systemCapacityData.getFreeSoftCapacity();
			int freeHardCapacity = systemCapacityData.getFreeHardCapacity();
			// Example: with two systems, the first short on soft space and the second short only
			// on hard space, the result is SOFT_NO_STORAGE. If either system had room for both,
			// the result would be null.
			if (freeSoftCapacity >= sys.VOLUME_DEFAULT_SIZE 
					&& freeHardCapacity >= sys.VOLUME_DEFAULT_SIZE) { // There has to be room for both
				return null;
			}
			else if (freeSoftCapacity < sys.VOLUME_DEFAULT_SIZE) { // We've failed, but let's check for the other system also.
				softFailed = true;
			}
		}
		return softFailed ? ActionReasons.ReasonIDs.SOFT_NO_STORAGE : ActionReasons.ReasonIDs.HARD_NO_STORAGE;
	}

	/**
	 * Checks whether the one system has enough capacity to create a domain. In case of failure, it also states
	 * whether it failed because soft capacity or hard capacity was not enough.
	 */
	public static final ActionReasons.ReasonIDs isSystemHasEnoughCapacity(SystemState system) {
		List<SystemState> systems = new LinkedList<SystemState>();
		systems.add(system);
		return isAnySystemHasEnoughCapacity(systems);
	}

	/**
	 * Remove from a collection all of the managed objects.
	 */
	public static Collection<XIVAbstractObject> removeManagedObjects(Collection<XIVAbstractObject> col) {
		// Works in place: the given collection is changed and returned, so it must support
		// Iterator.remove. Items that are not XIVDomainManagedObject are kept.
		Iterator<XIVAbstractObject> iter = col.iterator();
		while (iter.hasNext()) {
			XIVAbstractObject item = iter.next();
			if (item instanceof XIVDomainManagedObject) {
				if (((XIVDomainManagedObject)item).isManaged()) {
					iter.remove();
				}
			}
		}
		return col;
	}

	/**
	 * This function returns whether an object is attached to a domain.
	 *
	 * @param object object with domain
	 * @return True if the object has domain attached to it.
	 */
	public final static boolean isAssociatedToDomain(XIVDomainManagedObject object) {
		// A domain uid of "-1" marks an object with no domain. getDomainUid must not return null.
		return (!object.getDomainUid().equals("-1"));
	}


	/**
	 * This function returns the list of domains for the given user running on that system
	 *
	 * @param system
	 * @param onlyPermittedDomains This indicates whether we should filter the list of domains and only return
	 * 							   the domains that the user has access to
	 * @param target
	 * @param includeManagedDomains whether managed domains are kept in the result
	 * @return List of domains for this system
	 */
	public static Collection<XIVAbstractObject> getDomainPerSystem(SystemState system, boolean onlyPermittedDomains, Target target, boolean includeManagedDomains) {

		Collection<XIVAbstractObject> result = null;
		// The filtered path runs only when permitted domains are requested and the user lacks an
		// open access policy or global domain access. Otherwise every domain of the system is
		// returned.
		if (onlyPermittedDomains && (!system.isAccessPolicyOpen() || !system.hasGlobalsDomainAccess())) {
			Set<String> domainsNamesToInclude = new HashSet<String>();
			// Target domain names, when present, narrow the result further. The query keeps
			// domains whose id the user can access and whose name the target lists.
			if(target != null && !Util.isEmpty(target.getCommaSeparatedDomains())) {
				for (String domainName : target.getDomains()) {
					if (!Util.isEmpty(domainName)) {
						domainsNamesToInclude.add(domainName);
					}
				}
			}
			IFilterDescriptor idFilter = new FieldFilterDescriptor("id", system.getDomainsForUser(), CommonTypes.SET_PREDICATE_TYPE.CONTAINS);
			IFilterDescriptor filter = null;
			if(target != null && !Util.isEmpty(target.getCommaSeparatedDomains())) {
				IFilterDescriptor nameFilter = new FieldFilterDescriptor("name", domainsNamesToInclude, CommonTypes.SET_PREDICATE_TYPE.CONTAINS);
				filter = new AndFilterDescriptor(idFilter, nameFilter);
			} else {
				filter = idFilter;
			}

			result = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.DOMAIN, filter);

		} else {
			result = ObjectsManager.getInstance().getObjectsByType(system,
					ObjectsManager.ObjectType.DOMAIN);
		}
		// With includeManagedDomains false, a new list without managed domains is returned;
		// otherwise the query result itself is returned.
		if (includeManagedDomains) {
			return result;
		}
		Collection<XIVAbstractObject> filteredResult = new ArrayList<XIVAbstractObject>();
		for(XIVAbstractObject xivAbstractObject : result) {
			Domain domain = (Domain) xivAbstractObject;
			if (!domain.isManaged()) {
				filteredResult.add(domain);
			}
		}
		return filteredResult;
	}
  
	/**
	 * This will get capacity of the current system -Volume -domain
	 *
	 * @param system
	 * @return FREE HARD capacity of the selected system
	 */
	public static double getFreeHardForSystem(SystemState system) {

		// All domains are counted here, managed ones included, and user permissions are ignored.
		// Example: system free capacity 1000 with domains free 200 and 300 gives 500. Arithmetic
		// is in int, and domain values are truncated by intValue.
		Collection<XIVAbstractObject> domains = DomainsUtils.getDomainPerSystem(system, false, null, true);
		int freeHardsystem = system.getFreeCapacity();
		for (XIVAbstractObject domain : domains) {
			freeHardsystem = freeHardsystem - ((Domain) domain).getFreeHardCapacity().intValue();
		}
		return freeHardsystem;
	}

	/**
	 * This will get capacity of the current system -Volume -domain
	 *
	 * @param system
	 * @return FREE SOFT capacity of the selected system
	 */
	public static double getFreeSoftForSystem(SystemState system) {

		// Same computation on soft capacity.
		Collection<XIVAbstractObject> domains = DomainsUtils.getDomainPerSystem(system, false, null, true);
		int freeSoftystem = system.getFreeSoftCapacity();
		for (XIVAbstractObject domain : domains) {
			freeSoftystem = freeSoftystem - ((Domain) domain).getFreeSoftCapacity().intValue();
		}
		return freeSoftystem;
	}


	
	/**
	 * This function creates pair collection of systems/Domains. We need this
	 * collection in order to show it as Combo Box for selecting domain Or
	 * System. Systems that don't support the feature are added with zero
	 * capacity. The reason why system appears as a pair and not as a separate
	 * entity is because here we run a hierarchical combo box
	 * 
	 * @param forceAddedSystem a system whose domains are added to the combo even
	 * if it is not among the selected systems
	 * 
	 * @return The systems and domains - pair(system name, domain)
	 */
	public static Collection<Pair<String, Object>> buildPairCollectionFromSystemsByDomains(
			FeatureSupport.Feature feature, SystemState forceAddedSystem, Target target, boolean includeManagedDomains) {
		Collection<Pair<String, Object>> collection = new ArrayList<Pair<String, Object>>();
		Collection<SystemState> systems;

		// With a target, only the target's owner system is listed, and its domains are limited to
		// those the user may see. Without a target, all selected connected systems are used.
		if (!overrideSelectionWithTargetOwnerSystem(target))
			systems = XIVState.getSelectedConnectedSystems();
		else {
			systems = new LinkedList<SystemState>();
			systems.add(target.getOwnerSystemState());
		}
		// True from the start when there is no forced system, so nothing extra is appended.
		boolean isForcedSystemAdded = (forceAddedSystem == null) ? true : false;
		for (SystemState sys : systems) {
			if (feature != null && !feature.isSupported(sys)) {
				// Set all to 0 because we don't support this feature and won't
				// be able to create a domain.
				collection.add(new Pair<String, Object>(null, new SystemCapacityData(sys, true)));
			} else {
				addDomainsPerSystem(collection, sys,
						overrideSelectionWithTargetOwnerSystem(target), target, includeManagedDomains);
			}

			if (forceAddedSystem != null && sys.equals(forceAddedSystem)) {
				isForcedSystemAdded = true;
			}
		}
		// Add the forced system as well
		if (!isForcedSystemAdded && !overrideSelectionWithTargetOwnerSystem(target)) {
			addDomainsPerSystem(collection, forceAddedSystem,
					overrideSelectionWithTargetOwnerSystem(target), target, includeManagedDomains);
		}

		return collection;
	}

	private static boolean overrideSelectionWithTargetOwnerSystem(Target target) {
		return target != null;
	}

	private static void addDomainsPerSystem(Collection<Pair<String, Object>> collection, SystemState sys, 
			boolean onlyPermittedDomains, Target target, boolean includeManagedDomains) {
		// Users allowed into any domain also get a system-level entry keyed by machine name, ahead
		// of the per-domain entries.
		if (isNdsoUserAndPermittedToAnyDomain(sys)) {
			/* This is case for user who has access for all domains, so we will
			 * add the non associated "all" item as well */
			collection.add(new Pair<String, Object>(sys.getMachineName(),
							new SystemCapacityData(sys)));
		}
		for (XIVAbstractObject domain : getDomainPerSystem(sys, onlyPermittedDomains, target, includeManagedDomains)) {
			Domain currentDomain = (Domain) domain;
			// Each domain is checked again here, so even with onlyPermittedDomains false the
			// user's access decides what is listed.
			if (isPermittedToDomain(sys, domain)) {
				// For each domain add also the free HARD and SOFT space.
				DomainCapacityData state = new DomainCapacityData(currentDomain);
				collection.add(new Pair<String, Object>(sys.getMachineName(),state));
			}
		}

	}

	/**
	 * We return true also if the access policy is open and the user has
	 * global domain access
	 * 
	 * @param domain
	 */
	protected static boolean isPermittedToDomain(SystemState sys, XIVAbstractObject domain) {
		// Access is granted by domain unique id, or to every domain when the policy is open and
		// the user has global domain access.
		return sys.getDomainsForUser().contains(domain.getUniqueId()) ||
				(sys.isAccessPolicyOpen() && sys.hasGlobalsDomainAccess());
	}

	/**
	 * True only with global domain access plus either an assigned domain or an open access policy.
	 */
	protected static boolean isNdsoUserAndPermittedToAnyDomain(SystemState sys) {
		return sys.hasGlobalsDomainAccess() && (!sys.getDomainsForUser().isEmpty() || sys.isAccessPolicyOpen());
	}

	/**
	 * @return the domain of the given object. Return null if not attached to any domain.
	 */
	public static Domain getOwnerDomain (XIVDomainManagedObject object) {
		// Emptiness is judged on the domain name, but the lookup uses the domain uid.
		if (!Util.isEmpty(object.getDomain())) {
			return (Domain)ObjectsManager.getInstance().getObjectByUniqueId(object.getOwnerSystemState(),
					ObjectsManager.ObjectType.DOMAIN, object.getDomainUid());
		}
		return null;
	}

	/**
	 * This function gets all the objects and returns their common domains.
	 * 
	 * @param multiDomainsObjects - objects to check.
	 * 
	 * @return - the actual domain (or comma separated domains if more than one is found).
	 */
	public static String getCommonDomainsFromMultiDomainsObjects(
			Collection<XIVAbstractObject> multiDomainsObjects) {
		// The first set is copied before narrowing. Objects that are not multi-domain are skipped;
		// if none qualify, the result is null.
		Set<String> commonDomains = null;
		for (XIVAbstractObject object : multiDomainsObjects) {
			if (object instanceof XIVMultiDomainManagedObject){
				Set<String> domains = ((XIVMultiDomainManagedObject)object).getDomains();
				if (commonDomains == null){
					commonDomains = new HashSet<String>(domains);
				}else{
					commonDomains.retainAll(domains);
				}
			}
		}
		if (commonDomains == null) {
			return null;
		}
		// The no-domain marker never appears in the result. Example: {A, B, no-domain} and {B,
		// no-domain} leave {B} and return "B"; {no-domain} alone returns null.
		commonDomains.remove("no-domain");
		if (Util.isEmpty(commonDomains)) {
			return null;
		}
		return Util.convertSetToCommaSeparatedValues(commonDomains, Collections.singleton("no-domain"));
	}

	
	// We check on all selected objects if they all belong to at least two domains
	public static boolean areAllAttachedToSomeDomains(
			XIVListsDialogXModelAction action, boolean isGroupObject) {
		// An empty selection returns true. The first object in fewer than two domains sets the
		// reason and stops the scan.
		List<Object> selectedObjects = getSelectedObjectsFromListDialog(action.getElement(), isGroupObject);
		for (Object object : selectedObjects) {
			XIVMultiDomainManagedObject domainObject = (XIVMultiDomainManagedObject) object;
			if(domainObject.getDomains().size() < 2){
				action.setReasonId(ActionReasons.ReasonIDs.ATTACHED_TO_ONE_DOMAIN, domainObject.getName());
				return false;
			}
		}
		return true;
	}
	
	// We check on all selected objects if they all belong to at least one common domain
    public static boolean selectedObjectsBelongToCommonDomain(XIVListsDialogXModelAction action, boolean isGroupObject){
    	  List<Object> selectedObjects = getSelectedObjectsFromListDialog(action.getElement(), isGroupObject);
    	  Set<String> commonDomains = getCommonDomainsSet(selectedObjects);
    	  // When no domain is shared by all selected objects, the action is disabled with
    	  // NO_COMMON_DOMAIN.
    	  if(Util.isEmpty(commonDomains)){
    		  action.setReasonId(ActionReasons.ReasonIDs.NO_COMMON_DOMAIN);
    		  return false;
    	  }
    	return true;
  }
  
	public static boolean isAnyNotAttachedToAnyDomain(
			XIVListsDialogXModelAction action, boolean isGroupObject) {
		List<Object> selectedObjects = getSelectedObjectsFromListDialog(action.getElement(), isGroupObject);
		String name = null;
		for (Object object : selectedObjects) {
			XIVMultiDomainManagedObject domainObject = (XIVMultiDomainManagedObject) object;
			// Returns true at the first object not in all domains. The flag passed is the owner
			// system's global domain access.
			if(!domainObject.isInAllDomains(domainObject.getOwnerSystemState().hasGlobalsDomainAccess())){
				return true;
			}
			name = domainObject.getName();
		}
		
	    // The name appears in the reason only for a single selection; with several objects it is
	    // null.
	    name = selectedObjects.size() == 1 ? name : null;
		action.setReasonId(ActionReasons.ReasonIDs.ATTACHED_TO_ALL_DOMAINS, name);
		
		return false;
		
	}

	/**
	 * @param parent
	 * @param isGroupObject
	 * @return the selected group objects or the selected objects of the dialog
	 */
	private static List<Object> getSelectedObjectsFromListDialog(XIVListsDialogXModel parent, boolean isGroupObject) {
		List<Object> selectedObjects = null;
		if (isGroupObject){
			 selectedObjects = parent.getSelectedGroupObjects();
		}else{
			 selectedObjects = parent.getSelectedObjects();
		}
		return selectedObjects;
	}
	
	 /** In case a user is disassociating or associating a pool to a domain the function runs through the pools and check, for each pool, if it should be allowed to perform an operation
	 * @param selectedPools
	 * @param destinationDomain
	 * @return ReasonWithArgs object if not allowed and null otherwise.
	 */
	public static ActionReasons.ReasonWithArgs validateUserHasAccessToDestinationDomain(List<XIVAbstractObject> selectedPools,
			Domain destinationDomain) {
		for (Object poolObj : selectedPools) {
			Pool pool = (Pool) poolObj;
			String poolDomainUid = pool.getDomainUid();
			SystemState system = pool.getOwnerSystemState();
			// A pool passes when the policy is open with global domain access, when it has no
			// domain ("-1"), or when the user can access the destination domain. A null
			// destinationDomain passes only through the first two.
			boolean isAuthorized = (system.isAccessPolicyOpen() && system.hasGlobalsDomainAccess()) ||
					poolDomainUid.equals("-1") || (destinationDomain != null && system.getDomainsForUser().contains(destinationDomain.getUniqueId()));
			if (!isAuthorized) { // Pool in a domain but the user can't access the destination domain
				// The first pool that fails stops the scan; the reason carries its name and
				// current domain.
				return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.MUST_DISSOCIATE_BEFORE_ASSOCIATE, new String[] {pool.getName(), pool.getDomain()});
			}
		}
		
	    return null;
	}

}
