/*
 * Defines allScreens, a fixed, ordered list of 23 NavScreen entries.
 */
package app.ui.composable.app

/**
 * Any code that walks this list sees the screens in this order, and a NavScreen left out here is
 * not reached that way.
 */
val allScreens: List<NavScreen> = listOf(
	NavScreen.ContactList,
	NavScreen.Lookup,
	NavScreen.VelsaViaCamera,
	NavScreen.Reservation,
	NavScreen.TravelInfo,
	NavScreen.NewsList,
	NavScreen.Settings,
	NavScreen.TellFriend,
	NavScreen.About,
	NavScreen.ContactDetails,
	NavScreen.Country,
	NavScreen.CountryContact,
	NavScreen.Login,
	NavScreen.LookupSendReport,
	NavScreen.LookupSendNeutralReport,
	NavScreen.Main,
	NavScreen.News,
	NavScreen.PromptSync,
	NavScreen.VelsaViaEdit,
	NavScreen.VelsaViaResult,
	NavScreen.Subscription,
	NavScreen.SubscriptionWizard,
	NavScreen.ViewTerms,
)
