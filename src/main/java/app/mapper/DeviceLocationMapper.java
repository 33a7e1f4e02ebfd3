package app.mapper;

import java.util.ArrayList;
import java.util.List;

import app.data.Resource;
import find.my.cellphone.data.api.models.DeviceLocation;
import find.my.cellphone.data.api.responses.GetDeviceHistoryResponse;
import model.DeviceLocationPoint;

/**
 * Turns the server's device history into the points its screen shows.
 */
public final class DeviceLocationMapper {
    private DeviceLocationMapper() {
    }

    /** The points of a successful reply, empty when it has none, else the server's error. */
    public static Resource<List<DeviceLocationPoint>> map(GetDeviceHistoryResponse response) {
        if (!Boolean.TRUE.equals(response.isSuccess())) {
            return Resource.error(response.getError());
        }
        if (response.getDeviceLocationList() == null || response.getDeviceLocationList().isEmpty()) {
            return Resource.empty();
        }
        List<DeviceLocationPoint> points = new ArrayList<>();
        for (DeviceLocation location : response.getDeviceLocationList()) {
            DeviceLocationPoint point = new DeviceLocationPoint();
            point.latitude = location.latitude;
            point.longitude = location.longitude;
            point.date = location.date;
            points.add(point);
        }
        return Resource.success(points);
    }
}
