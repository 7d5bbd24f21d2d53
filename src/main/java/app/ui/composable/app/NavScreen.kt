/*
 * Lists the navigation destinations, each with its route string and the display flags read for it.
 * Four entries are route groups: Main, Lookup, CountryList and ContactList. Each of these has a
 * routeGroup equal to its own route and carries a title, active and inactive icons and an
 * analytics event. The other entries either point at one of these groups through routeGroup or
 * leave it null. fromRoute maps a route string, query included, back to its entry.
 */
package app.ui.composable.app

import no.telenor.sync.R

import se.melterel.contactsync.analytics.EventType

/**
 * The defaults describe a destination outside any group, with navigation and screen transitions
 * on; each entry overrides only the values that differ.
 */
enum class NavScreen(
    val route: String,
    val routeGroup: String?  = null,
    val isRouteGroup: Boolean = false,
    val useNavigation: Boolean = true,
    val useCloseAsBack: Boolean = false,
    val useScreenTransition: Boolean = true,
    val alignPageTop: Boolean = false,
    val navigationTitle: Int? = null,
    val imageActive: Int? = null,
    val imageInactive: Int? = null,
    val eventType: EventType? = null,
    val useScrollTopBar: Boolean = false,
    val scrollTitle: Int? = null
) {

    Main(
        route = "main",
        routeGroup = "main",
        isRouteGroup = true,
        useScreenTransition = false,
        navigationTitle = R.string.main_navigation_title,
        imageActive = R.drawable.menu_home_active,
        imageInactive = R.drawable.menu_home_inactive,
        eventType = EventType.MENU_CLICKED_VIEW_MAIN
    ),
    Lookup(
        route = "lookup",
        routeGroup = "lookup",
        isRouteGroup = true,
        useScreenTransition = false,
        navigationTitle = R.string.lookup_navigation_title,
        imageActive = R.drawable.menu_lookup_active,
        imageInactive = R.drawable.menu_lookup_inactive,
        eventType = EventType.MENU_CLICKED_VIEW_CALLERID
    ),
    CountryList(
        route = "country_list",
        routeGroup = "country_list",
        isRouteGroup = true,
        useScreenTransition = false,
        navigationTitle = R.string.travel_navigation_title,
        imageActive = R.drawable.menu_travel_active,
        imageInactive = R.drawable.menu_travel_inactive,
        eventType = EventType.MENU_CLICKED_VIEW_TRAVEL_INFO
    ),
    ContactList(
        route = "contact_list",
        routeGroup = "contact_list",
        isRouteGroup = true,
        useScreenTransition = false,
        navigationTitle = R.string.contact_list_navigation_title,
        imageActive = R.drawable.menu_contacts_active,
        imageInactive = R.drawable.menu_contacts_inactive,
        eventType = EventType.MENU_CLICKED_VIEW_CONTACTS
    ),
    /**
     * The second positional argument is routeGroup, so this screen belongs to the contact_list
     * group. The same holds for LookupDetails, Merge and the VelsaVia entries below.
     */
    ContactDetails(route = "contact_details", "contact_list"),
    Country(
        route = "country",
        routeGroup = "country_list",
        alignPageTop = true
    ),
    CountryContact(
        route = "country_contact",
        routeGroup = "country_list",
        alignPageTop = true
    ),
    LookupDetails(route = "lookup_details", "lookup"),
    Merge(route = "merge", "contact_list"),
    News(route = "news", routeGroup = "main",alignPageTop = true),
    NewsList(route = "news_list", routeGroup = "main"),
    VelsaViaCamera(route = "velsavia_camera", "contact_list", useScreenTransition = false, alignPageTop = true),
    VelsaViaDetails(route = "velsavia_details", "contact_list"),
    VelsaViaEdit(route = "velsavia_edit", "contact_list", useScreenTransition = false, alignPageTop = true),
    SeHvemPromo(route = "se_hvem_promo", routeGroup = "main", alignPageTop = true),
    /**
     * From here on no routeGroup is given, so it stays null for these destinations.
     */
    About(route = "about"),
    BackgroundActivity(route = "background_activity"),
    DeleteAccount(route = "delete_account", alignPageTop = true),
    Hibernation(route = "hibernation"),
    Logout(route = "logout", alignPageTop = true),
    LookupActivation(route = "lookup_activation"),
    LookupTroubleshoot(route = "lookup_troubleshoot", alignPageTop = true),
    Reservation(route = "reservation", alignPageTop = true),
    SubscriptionDeactivation(route = "subscription_deactivation"),
    TellFriend(route = "tell_friend", alignPageTop = true),
    ThirdParty(route = "third_party"),
    Profile(route = "profile", useCloseAsBack = true, useScreenTransition = false),
    Settings(route = "settings", useCloseAsBack = true, useScreenTransition = false),
    SubscriptionInfo(route = "subscription_info", useCloseAsBack = true, useScreenTransition = false),
    /**
     * useNavigation is false only for Login and Subscription, the last two entries.
     */
    Login(route = "login", useNavigation = false, useScreenTransition = false),
    Subscription(route = "subscription", useNavigation = false, useScreenTransition = false);

    /**
     * Only the routing and layout flags are printed; the title, icons, eventType and scroll fields
     * are left out.
     */
    override fun toString(): String =
        "NavScreen[name=$name, route=$route, routeGroup=$routeGroup, isRouteGroup=$isRouteGroup" +
            ", useNavigation=$useNavigation, useCloseAsBack=$useCloseAsBack" +
            ", useScreenTransition=$useScreenTransition, alignPageTop=$alignPageTop]"

    companion object {
        // Matches on the route without its query part.
        fun fromRoute(route: String?): NavScreen? {
            // Returns the first entry, in declaration order, whose route equals the input cut at
            // its first '?'. For example, "contact_details?id=5" becomes "contact_details" and
            // yields ContactDetails, while a string without '?' is compared whole. All routes here
            // are distinct, so at most one entry can match. A null input compares as null, which
            // matches no route, so null is returned; an unknown route also returns null.
            for (screen in entries) {
                if (screen.route == route?.substringBefore('?')) {
                    return screen
                }
            }
            return null
        }
    }
}
