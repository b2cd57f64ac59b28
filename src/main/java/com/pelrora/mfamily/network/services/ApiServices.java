package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.RestManager;

/**
 * The app's services on the authenticated client, one getter each (RestManager keeps one
 * instance per service).
 */
public final class ApiServices {
    /**
     * Both fields hold one object. Every getter is static, so no instance is needed to call them.
     */
    public static final ApiServices INSTANCE = new ApiServices();
    public static final ApiServices instance = INSTANCE;

    private ApiServices() {
    }

    /**
     * Each getter asks RestManager on every call instead of caching here.
     */
    public static UserService getUserService() { return RestManager.getService(UserService.class); }
    public static CircleService getCircleService() { return RestManager.getService(CircleService.class); }
    /**
     * Despite the bare name, this returns the InvitationService, not InviteService.
     */
    public static InvitationService getService() { return RestManager.getService(InvitationService.class); }
    public static InviteService getInviteService() { return RestManager.getService(InviteService.class); }
    public static LinkService getLinkService() { return RestManager.getService(LinkService.class); }
    public static LocationService getLocationService() { return RestManager.getService(LocationService.class); }
    public static CheckInService getCheckInService() { return RestManager.getService(CheckInService.class); }
    public static AreaService getAreaService() { return RestManager.getService(AreaService.class); }
    public static AlertService getAlertService() { return RestManager.getService(AlertService.class); }
    public static AlertApi getAlertApi() { return RestManager.getService(AlertApi.class); }
    public static PopularPlacesService getPopularPlacesService() { return RestManager.getService(PopularPlacesService.class); }
    public static ChatService getChatService() { return RestManager.getService(ChatService.class); }
    /**
     * This one has no "get" prefix, unlike its neighbours.
     */
    public static TaskService taskService() { return RestManager.getService(TaskService.class); }
    public static NewDataService getNewDataService() { return RestManager.getService(NewDataService.class); }
    public static PaymentService getPaymentService() { return RestManager.getService(PaymentService.class); }
    public static VerificationService getVerificationService() { return RestManager.getService(VerificationService.class); }
    public static PushService getPushService() { return RestManager.getService(PushService.class); }
    /**
     * This is another name for getPushService and returns the same service.
     */
    public static PushService getCommandService() { return getPushService(); }
    public static DownloadService getDownloadService() { return RestManager.getService(DownloadService.class); }
}
